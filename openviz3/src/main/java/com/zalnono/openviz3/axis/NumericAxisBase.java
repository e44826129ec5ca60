package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.CurrencyFormatPropertyEnum;
import com.zalnono.openviz3.fw.base.NumberFormatPropertyEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.layout.LogBaseEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.base.NumberFormatEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;

/**
 * Base class for numeric axes: holds the numeric axis settings, their attributes, and the tick mark
 * and label state used to lay out an axis.
 */
public abstract class NumericAxisBase extends AxisBase {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    protected static final double LINEAR_LABEL_SIZE_FACTOR = 0.05;
    protected static final double AXLE_WIDTH_LENGTH_FACTOR = 0.003;
    protected static final double AXLE_WIDTH_LABEL_SIZE_FACTOR = 0.25;
    protected static final double LABEL_MAXIMUM_SIZE_FACTOR = 0.5;
    protected static final double MAJOR_TICK_MARK_LENGTH_FACTOR = 0.9;
    protected static final double MINOR_TICK_MARK_LENGTH_FACTOR = 0.5;
    protected static final double MINOR_TICK_MARK_WIDTH_FACTOR = 0.5;
    protected static final double MAJOR_TICK_MARK_CLEARANCE_FACTOR = 0.25;
    protected static final double MINOR_TICK_MARK_CLEARANCE_FACTOR = 0.25;
    protected static final double LABEL_CLEARANCE_FACTOR = 0.25;
    protected static final double UNIT_CLEARANCE_FACTOR = 0.25;
    protected static final double TEXT_CLEARANCE_FACTOR = 0.25;
    protected static final double MAJOR_TICK_MARK_REDUCTION_FACTOR = 0.70;
    protected static final double AXIS_LIMIT_DIVIDER = 1000.0;
    protected static final double LABEL_PATCH_FACTOR = 0.2;
    protected static final double LABEL_LINEAR_GAP_FACTOR = 1.0;
    protected static final double LABEL_BIN_GAP_FACTOR = 1.0;
    protected static final double LABEL_LOG10_GAP_FACTOR = 0.5;
    protected static final double MAJOR_TICK_MARK_LOG10_GAP_FACTOR = 0.25;
    protected static final double LABEL_LOG10_GAP_RATIO = 6.578813654;
    /**
     * MAX_STEP_VALUES equals the row length of NORMAL_LOG and REVERSED_LOG, 10. Resizing the rows
     * without this constant, or the reverse, puts indexing out of step with the tables.
     */
    protected static final int MAX_STEP_VALUES = 10;
    protected static final int MAX_STEP_INCREMENT_FACTORS = 3;
    /**
     * MAX_LOG_PATTERN equals the number of rows in NORMAL_LOG and REVERSED_LOG, 6. Adding a
     * pattern row means raising this constant too.
     */
    protected static final int MAX_LOG_PATTERN = 6;

    /**
     * Many double layout fields below have a BigDecimal twin with a _currency prefix, such as
     * _start and _currencyStart. Keep the pairs in step when adding or renaming one.
     */
    protected AxisTypeEnum _type;
    protected ArrayString _binRangeLabels;
    protected BigDecimal _currencyLabelDecade;

    /**
     * Each row is one pattern of values running from 1 up to 10. After a row reaches 10, the
     * remaining slots repeat 10, so every row has the same length. Row 1 is 1, 2, 4, 6, 8, 10,
     * followed by four 10s. Rows thin out from top to bottom, and the last is just 1 then 10.
     */
    protected static final int[][] NORMAL_LOG = { { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 },
                                                  { 1, 2, 4, 6, 8, 10, 10, 10, 10, 10 },
                                                  { 1, 2, 4, 7, 10, 10, 10, 10, 10, 10 },
                                                  { 1, 3, 6, 10, 10, 10, 10, 10, 10, 10 },
                                                  { 1, 5, 10, 10, 10, 10, 10, 10, 10, 10 },
                                                  { 1, 10, 10, 10, 10, 10, 10, 10, 10, 10 } };

    

    /**
     * Mirror of NORMAL_LOG, with each row running from 10 down to 1 and padded with 1 instead of
     * 10. Row i here is row i of NORMAL_LOG reversed up to its 10, so edit the two tables
     * together.
     */
    protected static final int[][] REVERSED_LOG = { { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 },
                                                    { 10, 8, 6, 4, 2, 1, 1, 1, 1, 1 },
                                                    { 10, 7, 4, 2, 1, 1, 1, 1, 1, 1 },
                                                    { 10, 6, 3, 1, 1, 1, 1, 1, 1, 1 },
                                                    { 10, 5, 1, 1, 1, 1, 1, 1, 1, 1 },
                                                    { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1 } };

    
    /** Constructor */
    protected NumericAxisBase() {
        // The no-argument form passes its own class name as the type name to the main constructor.
        this("NumericAxisBase"); // NON-NLS
    }

    /** Constructor */
    protected NumericAxisBase(String typeName) {
        super(typeName);

        // Axis Type Information
        _coordinate = AxisCoordinateEnum.NUMERIC;
        _type = AxisTypeEnum.LINEAR;

        // Axis Mapping Information
        _binnedAxisMapInfo = null;
        // Both mappings start null and the constructor never sets them, so code reading them must
        // allow for null.
        _discreteAxisMapBase = null;

        // Get the attribute list
        AttributeList attributeList = getAttributeList();

        // Bin style to display
        _binStyleEnabled = new AttributeBoolean("binStyleEnabled", // NON-NLS
                                                new Boolean(true), // Default value
                                                AttributeBehaviorModeEnum.NONE,
                                                false);
        attributeList.addAttribute(_binStyleEnabled);

        // Currency style to display
        _currencyStyleEnabled = new AttributeBoolean("currencyStyleEnabled", // NON-NLS
                                                     new Boolean(true), // Default value
                                                     AttributeBehaviorModeEnum.NONE,
                                                     false);
        attributeList.addAttribute(_currencyStyleEnabled);

        // Layout for the major tick marks
        _majorTickMarkLayout = new AttributeEnum("majorTickMarkLayout", // NON-NLS
                                                 AxisMajorTickMarkLayoutEnum.NICE_START_END,
                                                 AttributeBehaviorModeEnum.NONE,
                                                 false);
        attributeList.addAttribute(_majorTickMarkLayout);

        // First reference for the major tick marks
        _majorTickMarkFirstReference = new AttributeDouble("majorTickMarkFirstReference", // NON-NLS
                                                           AttributeBehaviorModeEnum.NONE,
                                                           false);
        attributeList.addAttribute(_majorTickMarkFirstReference);

        // Second reference for the major tick marks
        _majorTickMarkSecondReference = new AttributeDouble("majorTickMarkSecondReference", // NON-NLS
                                                            AttributeBehaviorModeEnum.NONE,
                                                            false);
        attributeList.addAttribute(_majorTickMarkSecondReference);

        // Major tick mark step
        _majorTickMarkStep = new AttributeDouble("majorTickMarkStep", // NON-NLS
                                                 AttributeBehaviorModeEnum.NONE,
                                                 false);
        attributeList.addAttribute(_majorTickMarkStep);

        // Tick mark layout pattern to use for logarithmic display
        _majorTickMarkLog10Pattern = new AttributeEnum("majorTickMarkLog10Pattern", // NON-NLS
                                                       AttributeBehaviorModeEnum.NONE,
                                                       false);
        attributeList.addAttribute(_majorTickMarkLog10Pattern);

        // Reference power for logarithmic display
        _majorTickMarkLog10Reference = new AttributeDouble("majorTickMarkLog10Reference", // NON-NLS
                                                           AttributeBehaviorModeEnum.NONE,
                                                           false);
        attributeList.addAttribute(_majorTickMarkLog10Reference);

        // Tick mark step to use for logarithmic display
        _majorTickMarkLog10Step = new AttributeDouble("majorTickMarkLog10Step", // NON-NLS
                                                      AttributeBehaviorModeEnum.NONE,
                                                      false);
        attributeList.addAttribute(_majorTickMarkLog10Step);

        // Requests the major tick mark step be an integer
        _majorTickMarkForceIntegerStep = new AttributeBoolean("majorTickMarkForceIntegerStep ", // NON-NLS
                                                              new Boolean(false),
                                                              AttributeBehaviorModeEnum.NONE,
                                                              false);
        attributeList.addAttribute(_majorTickMarkForceIntegerStep);

        // Layout for the currency major tick marks
        _currencyMajorTickMarkLayout = new AttributeEnum("currencyMajorTickMarkLayout", // NON-NLS
                                                         AxisMajorTickMarkLayoutEnum.NICE_START_END,
                                                         AttributeBehaviorModeEnum.NONE,
                                                         false);
        attributeList.addAttribute(_currencyMajorTickMarkLayout);

        // First reference for the currency major tick marks
        _currencyMajorTickMarkFirstReference = new AttributeObject("currencyMajorTickMarkFirstReference", // NON-NLS
                                                           AttributeBehaviorModeEnum.NONE,
                                                           false);
        attributeList.addAttribute(_currencyMajorTickMarkFirstReference);

        // Second reference for the currency major tick marks
        _currencyMajorTickMarkSecondReference = new AttributeObject("currencyMajorTickMarkSecondReference", // NON-NLS
                                                            AttributeBehaviorModeEnum.NONE,
                                                            false);
        attributeList.addAttribute(_currencyMajorTickMarkSecondReference);

        // Currency major tick mark step
        _currencyMajorTickMarkStep = new AttributeObject("currencyMajorTickMarkStep", // NON-NLS
                                                         AttributeBehaviorModeEnum.NONE,
                                                         false);
        attributeList.addAttribute(_currencyMajorTickMarkStep);

        // Tick layout pattern to use for logarithmic display
        _currencyMajorTickMarkLog10Pattern = new AttributeEnum("currencyMajorTickMarkLog10Pattern", // NON-NLS
                                                               AttributeBehaviorModeEnum.NONE,
                                                               false);
        attributeList.addAttribute(_currencyMajorTickMarkLog10Pattern);

        // Reference power for logarithmic display
        _currencyMajorTickMarkLog10Reference = new AttributeObject("currencyMajorTickMarkLog10Reference", // NON-NLS
                                                           AttributeBehaviorModeEnum.NONE,
                                                           false);
        attributeList.addAttribute(_currencyMajorTickMarkLog10Reference);

        // Tick mark power step to use for logarithmic display
        _currencyMajorTickMarkLog10Step = new AttributeObject("currencyMajorTickMarkLog10Step", // NON-NLS
                                                      AttributeBehaviorModeEnum.NONE,
                                                      false);
        attributeList.addAttribute(_currencyMajorTickMarkLog10Step);

        // Increment index for the major tick marks
        _majorTickMarkIncrementIndex = 1;

        // Number format for labels
        _labelFormat = new AttributeEnum("labelFormat", // NON-NLS
                                         AxisLabelFormatEnum.AUTO_FORMAT,
                                         AttributeBehaviorModeEnum.NONE,
                                         false);
        attributeList.addAttribute(_labelFormat);

        // Number of decimal places to display for label
        _labelDecimalPlaces = new AttributeInt("labelDecimalPlaces", // NON-NLS
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_labelDecimalPlaces);

        // Minimum number of decimal places to display for label
        _labelMinimumDecimalPlaces = new AttributeInt("labelMinimumDecimalPlaces", // NON-NLS
                                               new Integer(0),
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        // The minimum and maximum defaults give a range of 0 to 12 decimal places.
        attributeList.addAttribute(_labelMinimumDecimalPlaces);

        // Maximum number of decimal places to display for label
        _labelMaximumDecimalPlaces = new AttributeInt("labelMaximumDecimalPlaces", // NON-NLS
                                               new Integer(12),
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_labelMaximumDecimalPlaces);
        
        // Power of 10 for exponential display
        _labelPower = new AttributeInt("labelPower", // NON-NLS
                                       AttributeBehaviorModeEnum.NONE,
                                       false);
        attributeList.addAttribute(_labelPower);

        // Zero fractions display style
        _labelZeroFractions = new AttributeEnum("labelZeroFractions", // NON-NLS
                                                AxisLabelZeroFractionsEnum.OMIT_ZEROS,
                                                AttributeBehaviorModeEnum.NONE,
                                                false);
        attributeList.addAttribute(_labelZeroFractions);

        // Scale factor for the label values
        _labelScaleFactor = new AttributeDouble("labelScaleFactor", // NON-NLS
                                                new Double(1),
                                                AttributeBehaviorModeEnum.NONE,
                                                false);
        // The double scale factor defaults to 1, matching the BigDecimal default of
        // currencyLabelScaleFactor. Both label paths therefore start unscaled.
        attributeList.addAttribute(_labelScaleFactor);

        // Label pattern to use for logarithmic display
        _labelLog10Pattern = new AttributeEnum("labelLog10Pattern", // NON-NLS
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_labelLog10Pattern);

        // Label fitting behavior
        _labelFitting = new AttributeEnum("labelFitting", // NON-NLS
                                          AttributeBehaviorModeEnum.NONE,
                                          false);
        attributeList.addAttribute(_labelFitting);

        // Bin label format
        _binLabelFormat = new AttributeString("binLabelFormat", // NON-NLS
                                              AttributeBehaviorModeEnum.NONE,
                                              false);
        attributeList.addAttribute(_binLabelFormat);

        // Bin label alignment
        _binLabelAlignment = new AttributeEnum("binLabelAlignment", // NON-NLS
                                               AxisLabelAlignmentEnum.TICK_MARK_INTERVAL,
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_binLabelAlignment);

        // Label rotation
        _labelRotation = new AttributeEnum("labelRotation", // NON-NLS
                                           AxisLabelRotationEnum.COUNTER_CLOCKWISE,
                                           AttributeBehaviorModeEnum.NONE,
                                           false);
        attributeList.addAttribute(_labelRotation);

        _labelEllipsis = new AttributeString("labelEllipsis", // NON-NLS
                                             "...",
                                             AttributeBehaviorModeEnum.NONE,
                                             false);
        attributeList.addAttribute(_labelEllipsis);

        // Maximum label length before truncation
        _maxLabelLength = new AttributeInt("maxLabelLength", // NON-NLS
                                           AttributeBehaviorModeEnum.NONE,
                                           false);
        attributeList.addAttribute(_maxLabelLength);

        // Label truncation
        _labelTruncation = new AttributeEnum("labelTruncation", // NON-NLS
                                           AxisLabelTruncationEnum.MAX_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH,
                                           AttributeBehaviorModeEnum.NONE,
                                           false);
        attributeList.addAttribute(_labelTruncation);

        // Currency format for labels
        _currencyLabelFormat = new AttributeEnum("currencyLabelFormat", // NON-NLS
                                                 AxisLabelCurrencyFormatEnum.AUTO_FORMAT,
                                                 AttributeBehaviorModeEnum.NONE,
                                                 false);
        attributeList.addAttribute(_currencyLabelFormat);

        // Number of decimal places to display for currency label
        _currencyLabelDecimalPlaces = new AttributeInt("currencyLabelDecimalPlaces", // NON-NLS
                                                       AttributeBehaviorModeEnum.NONE,
                                                       false);
        attributeList.addAttribute(_currencyLabelDecimalPlaces);

        // Power of 10 for currency labels
        _currencyLabelPower = new AttributeInt("currencyLabelPower", // NON-NLS
                                               AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_currencyLabelPower);

        // Label pattern to use for logarithmic display
        _currencyLabelLog10Pattern = new AttributeEnum("currencyLabelLog10Pattern", // NON-NLS
                                                       AttributeBehaviorModeEnum.NONE,
                                                       false);
        attributeList.addAttribute(_currencyLabelLog10Pattern);

        // Scale factor
        _currencyLabelScaleFactor = new AttributeObject("currencyLabelScaleFactor", // NON-NLS
                                                BigDecimal.valueOf(1L),
                                                AttributeBehaviorModeEnum.NONE,
                                                false);
        // BigDecimal.valueOf(1L) gives the currency path the same default scale of 1 as
        // labelScaleFactor.
        attributeList.addAttribute(_currencyLabelScaleFactor);

        // Actual label format
        _labelActualFormat = new AttributeEnum("labelActualFormat"); // NON-NLS

        // Increment index for the labels
        _labelIncrementIndex = 1;

        // Default the actual label count to zero
        _labelCount = 0;

        // Title to display on the axis
        _title = new AttributeString("title", // NON-NLS
                                     AttributeBehaviorModeEnum.NONE,
                                     true);

        // Unit to display on the axis
        _unit = new AttributeString("unit", // NON-NLS
                                    AttributeBehaviorModeEnum.NONE,
                                    true);

        // Initialize binned range information
        _numRangeValues = 0;
        // All three binned range counts start at 0, before any binned range data is held.
        _numRangeAxisValues = 0;
        _numRangeLabels = 0;

        // Initialize internal information
        _filtering = false;
        // Size reduction starts enabled and filtering starts disabled. Each axis begins with these
        // two flags until something changes them.
        _sizeReduction = true;

        // Initialize currency and number formatters
        this.currencyFormat = null;
        // Both formatters stay null until their getter first runs. This keeps construction free of
        // formatter setup.
        this.numberFormat = null;

        // Background geometry for the labels
        _labelBackground = new ArrayList<>();

        // Initialize external number formatter
        _externalNumberFormatter = null;
    }

    /**
     * Decimal places come from the currency formatter. Calling this creates that formatter if it
     * does not yet exist.
     */
    private final int getDecimalPlaces() {
        return this.getCurrencyFormatter().getDecimalPlaces();
    }

    
    /**
     * The currency formatter is created on first use, receiving this axis, and the same instance
     * is returned afterwards.
     */
    private final CurrencyFormat getCurrencyFormatter() {
        if (this.currencyFormat == null) {
            this.currencyFormat = new CurrencyFormat(this);
        }

        return this.currencyFormat;
    }

    /**
     * The number formatter is built the same way: created on first use with this axis and reused
     * after that.
     */
    private final NumberFormat getNumberFormatter() {
        if (this.numberFormat == null) {
            this.numberFormat = new NumberFormat(this);
        }

        return this.numberFormat;
    }

    /**
     * This synchronized wrapper lets the color map value be read while holding this axis's lock,
     * and it delegates the work to the internal getter.
     */
    public final synchronized AxisColorMapValueEnum getColorMapValue() {
        return this.getColorMapValue2();
    }

    /**
     * The write goes through the internal setter while holding this axis's lock, matching the
     * synchronized getter above.
     */
    public final synchronized void setColorMapValue(AxisColorMapValueEnum acmve) {
        this.setColorMapValue2(acmve);
    }
    /**
     * Get the layout for the major tick marks.
     *
     * @return the major tick mark layout.
     */
    final AxisMajorTickMarkLayoutEnum getMajorTickMarkLayout() {
        return (AxisMajorTickMarkLayoutEnum)_majorTickMarkLayout.getValue();
    }

    /**
     * Set the layout for the major tick marks.
     *
     * @param mode The new mode for major tick mark layout.
     */
    final void setMajorTickMarkLayout(AxisMajorTickMarkLayoutEnum mode) {
        // Two tests guard the write. The first skips a call that repeats the current layout. The
        // second makes even an unchanged value write and call sendUpdateNeeded while the local
        // source mode is not SET_BY_USER. The setters below follow the same pattern, so keep both
        // tests if either changes.
        if ((getMajorTickMarkLayout() != mode) || (_majorTickMarkLayout.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            _majorTickMarkLayout.setValue(mode);
            sendUpdateNeeded();
        }
    }

    /**
     * Get the first reference value for the major tick marks. If this first reference value is not defined then
     * Double.NaN will be returned.
     *
     * @return the value of the first reference value for major tick marks.
     */
    final double getMajorTickMarkFirstReference() {
        // A null value means no first reference was given and maps to NaN rather than an
        // exception. Callers must test with Double.isNaN, since == never matches NaN.
        if (_majorTickMarkFirstReference.getValue() != null) {
            return _majorTickMarkFirstReference.getValue().doubleValue();
        }

        return Double.NaN;
    }

    /**
     * Set the first reference value used along with a step value to display major tick marks.
     *
     * @param ref The new first reference value for the major tick marks.
     */
    final void setMajorTickMarkFirstReference(double ref) {
        // The getter returns NaN when no value is stored, and NaN != ref is always true. So the
        // first call always writes: unset, then setMajorTickMarkFirstReference(5.0) gives NaN !=
        // 5.0, a write and an update. Passing Double.NaN also always writes and notifies, even
        // when the stored value is already NaN, because NaN != NaN.
        if ((getMajorTickMarkFirstReference() != ref) ||
            (_majorTickMarkFirstReference.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            _majorTickMarkFirstReference.setValue(new Double(ref));
            sendUpdateNeeded();
        }
    }

    /**
     * Get the second reference value for major tick marks. If this second reference value is not defined then
     * Double.NaN will be returned.
     *
     * @return the value of the second reference value to use for major tick marks.
     */
    final double getMajorTickMarkSecondReference() {
        // Null maps to NaN here as well. Test the result with Double.isNaN.
        if (_majorTickMarkSecondReference.getValue() != null) {
            return _majorTickMarkSecondReference.getValue().doubleValue();
        }

        return Double.NaN;
    }

    /**
     * Set the second reference value used along with the step value to display major tick marks.
     *
     * @param ref The new second reference value for the major tick marks.
     */
    final void setMajorTickMarkSecondReference(double ref) {
        // Same NaN rule as the first reference: an unset value or a NaN argument always passes the
        // test and triggers sendUpdateNeeded.
        if ((getMajorTickMarkSecondReference() != ref) ||
            (_majorTickMarkSecondReference.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            _majorTickMarkSecondReference.setValue(new Double(ref));
            sendUpdateNeeded();
        }
    }

    /**
     * Accessor method for the major tick mark step, the amount between major tick marks. If a major tick mark
     * step value has not been given, Double.NaN will be returned.
     *
     * @return The amount to step major tick marks.
     */
    final double getMajorTickMarkStep() {
        // Null means no step was given, so the result is NaN. A caller comparing with == will
        // never see a match.
        if (_majorTickMarkStep.getValue() != null) {
            return _majorTickMarkStep.getValue().doubleValue();
        }

        return Double.NaN;
    }

    /**
     * Set the major tick mark step value to display major tick marks.
     *
     * @param step The step value for major tick marks.
     */
    final void setMajorTickMarkStep(double step) {
        // Same NaN rule: while no step is stored, any step passes the test.
        // setMajorTickMarkStep(Double.NaN) writes and notifies on every call.
        if ((getMajorTickMarkStep() != step) ||
            (_majorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) {
            _majorTickMarkStep.setValue(new Double(step));
            sendUpdateNeeded();
        }
    }

    /**
     * Accessor method for the major tick mark step requirement.
     *
     * @return True if a integer value for the major tick mark step is requested.
     */
    final boolean getMajorTickMarkForceIntegerStep() {
        // The value is unboxed with no null check. The constructor gives this attribute a default
        // of false, so a fresh axis returns false.
        return _majorTickMarkForceIntegerStep.getValue().booleanValue();
    }

    /**
     * A handle to the NumberFormat object.
     */
    private NumberFormat numberFormat;

    /**
     * A handle to the CurrencyFormat object.
     */
    private CurrencyFormat currencyFormat;

    /*****************************************************
    ****** PROTECTED MEMBER DATA *************************
    *****************************************************/

    protected AttributeBoolean _binStyleEnabled;

    /**
     * The currency tick mark settings mirror the numeric ones above but hold BigDecimal in
     * AttributeObject rather than AttributeDouble. Their getters therefore cast and return null
     * when unset, where the numeric getters return NaN.
     */
    protected AttributeEnum _currencyMajorTickMarkLayout; // BigDecimal

    /**
     * Indicate whether to force the major tick mark step to be an integer.
     * @param forceIntegerStep true to force an integer step
     */
    final void setMajorTickMarkForceIntegerStep(boolean forceIntegerStep) {
        // The early return needs both an equal value and a local source mode of SET_BY_USER. An
        // equal value held under any other source mode is still written and still triggers
        // sendUpdateNeeded, so repeating the current value is not always a no-op. Every attribute
        // setter in this class follows this same two-part test.
        if (getMajorTickMarkForceIntegerStep() == forceIntegerStep
                && _majorTickMarkForceIntegerStep.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The value is stored before sendUpdateNeeded is called, so anything reading through the
        // getter after the update sees the new value.
        _majorTickMarkForceIntegerStep.setValue(new Boolean(forceIntegerStep));
        sendUpdateNeeded();
    }

    /**
     * Get the pattern by which tick marks on a log axis are stepped.
     * @return the log10 pattern.
     * See {@link #setMajorTickMarkLog10Pattern(AxisLog10Enum)}.
     */
    final AxisLog10Enum getMajorTickMarkLog10Pattern() {
        // The cast assumes the attribute holds only AxisLog10Enum values or null. Anything else
        // stored there fails with ClassCastException on read.
        return (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
    }

    /**
     * Set the pattern by which tick marks on a log axis are stepped.
     * @param pattern the log10 pattern
     */
    final void setMajorTickMarkLog10Pattern(AxisLog10Enum pattern) {
        // Enum constants are singletons, so == here is a true value comparison, unlike in the
        // BigDecimal and String setters.
        if (getMajorTickMarkLog10Pattern() == pattern
                && _majorTickMarkLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _majorTickMarkLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Return the log step size
     * @return Major Tick Mark LOG10 Step, or NaN if not set
     */
    final double getMajorTickMarkLog10Step() {
        if (_majorTickMarkLog10Step.getValue() != null)
            return _majorTickMarkLog10Step.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the log step size
     * @param step the step size
     */
    final void setMajorTickMarkLog10Step(double step) {
        // The getter reports an unset step as NaN, and NaN never compares equal to anything,
        // itself included. Passing Double.NaN therefore never takes the early return: it is always
        // stored and always sends an update. An unset step also never matches any argument.
        if ((getMajorTickMarkLog10Step() == step)
                && (_majorTickMarkLog10Step.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _majorTickMarkLog10Step.setValue(new Double(step));
        sendUpdateNeeded();
    }

    /**
     * Return the log reference value
     * @return Major Tick Mark LOG10 Reference, or NaN if not set
     */
    final double getMajorTickMarkLog10Reference() {
        if (_majorTickMarkLog10Reference.getValue() != null)
            return _majorTickMarkLog10Reference.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the log reference value
     * @param reference the new reference value
     */
    final void setMajorTickMarkLog10Reference(double reference) {
        // This follows the same NaN rule as the log step. A NaN reference is always written, and
        // an unset reference, read as NaN, never equals the argument, so the first call always
        // stores and sends an update.
        if ((getMajorTickMarkLog10Reference() == reference)
                && (_majorTickMarkLog10Reference.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _majorTickMarkLog10Reference.setValue(new Double(reference));
        sendUpdateNeeded();
    }

    /**
     * The major tick mark layout for the major tick marks on currency
     * axes.
     * @return the currency major tick mark layout
     */
    final AxisMajorTickMarkLayoutEnum getCurrencyMajorTickMarkLayout() {
        return (AxisMajorTickMarkLayoutEnum) _currencyMajorTickMarkLayout
                .getValue();
    }

    /**
     * Set the layout method for tick marks for currency axes.
     * @param layoutMethod AxisMajorTickMarkLayoutEnum.How major tick marks 
     * are calculated
     */
    final void setCurrencyMajorTickMarkLayout(
            AxisMajorTickMarkLayoutEnum layoutMethod) {
        if ((getCurrencyMajorTickMarkLayout() == layoutMethod)
                && (_currencyMajorTickMarkLayout.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLayout.setValue(layoutMethod);
        sendUpdateNeeded();
    }

    /**
     * Reference Value for tick mark calculations.
     * @return Major Tick Mark First Reference Value
     */
    final BigDecimal getCurrencyMajorTickMarkFirstReference() {
        // The cast relies on the attribute holding a BigDecimal, as its declaration notes. An
        // unset value comes back as null.
        return (BigDecimal) _currencyMajorTickMarkFirstReference.getValue();
    }

    /**
     * Set the Reference Value for tick mark calculations.
     * @param reference Major Tick Mark First Reference Value
     */
    final void setCurrencyMajorTickMarkFirstReference(BigDecimal reference) {
        // BigDecimal values are compared with ==, which tests object identity, not numeric value.
        // A different BigDecimal object with the same value, such as new BigDecimal("10") against
        // a stored 10, is still written and still sends an update. Only the very same object, or
        // null against an unset value, can take the early return.
        if ((getCurrencyMajorTickMarkFirstReference() == reference)
                && (_currencyMajorTickMarkFirstReference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkFirstReference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Reference Value for tick mark calculations.
     * @return Major Tick Mark Second Reference Value
     */
    final BigDecimal getCurrencyMajorTickMarkSecondReference() {
        return (BigDecimal) _currencyMajorTickMarkSecondReference.getValue();
    }

    /**
     * Set the Reference Value for tick mark calculations.
     * @param reference Major Tick Mark Second Reference Value
     */
    final void setCurrencyMajorTickMarkSecondReference(BigDecimal reference) {
        // This uses the same identity comparison as the first reference, so only the same
        // BigDecimal object or null against null can skip the write.
        if ((getCurrencyMajorTickMarkSecondReference() == reference)
                && (_currencyMajorTickMarkSecondReference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkSecondReference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Return the tick mark step value
     * @return Major Tick Mark Step Value
     */
    final BigDecimal getCurrencyMajorTickMarkStep() {
        return (BigDecimal) _currencyMajorTickMarkStep.getValue();
    }

    /**
     * Set the tick mark step value
     * @param step Major Tick Mark Step Value
     */
    final void setCurrencyMajorTickMarkStep(BigDecimal step) {
        // The step is compared by identity, so a numerically equal but distinct BigDecimal step
        // always causes a write and an update.
        if ((getCurrencyMajorTickMarkStep() == step)
                && (_currencyMajorTickMarkStep.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkStep.setValue(step);
        sendUpdateNeeded();
    }

    /**
     * Determine the Pattern for the tick mark on a LOG10 Currency axis
     */
    final AxisLog10Enum getCurrencyMajorTickMarkLog10Pattern() {
        return (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
    }

    /**
     * Set the Pattern for the tick mark on a LOG10 Currency axis
     * @param pattern the log10 pattern
     */
    final void setCurrencyMajorTickMarkLog10Pattern(AxisLog10Enum pattern) {
        if ((getCurrencyMajorTickMarkLog10Pattern() == pattern)
                && (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * The current step value for tick marks on a LOG10 Currency axis
     */
    final BigDecimal getCurrencyMajorTickMarkLog10Step() {
        return (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
    }

    /**
     * Set the step value for tick marks on a LOG10 Currency axis
     * @param step Major Tick Mark Step
     */
    final void setCurrencyMajorTickMarkLog10Step(BigDecimal step) {
        // The identity comparison means a freshly built BigDecimal never matches the stored step,
        // even when the two values are equal.
        if ((getCurrencyMajorTickMarkLog10Step() == step)
                && (_currencyMajorTickMarkLog10Step.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Step.setValue(step);
        sendUpdateNeeded();
    }

    /**
     * The current Reference value for the major tick marks on 
     * a LOG10 Currency axis
     */
    final BigDecimal getCurrencyMajorTickMarkLog10Reference() {
        return (BigDecimal) _currencyMajorTickMarkLog10Reference.getValue();
    }

    /**
     * Set the Reference value for the major tick marks on 
     * a LOG10 Currency axis
     * @param reference Major Tick Mark Reference
     */
    final void setCurrencyMajorTickMarkLog10Reference(BigDecimal reference) {
        // The identity comparison means only the stored object itself, or null when unset, can
        // return early here.
        if ((getCurrencyMajorTickMarkLog10Reference() == reference)
                && (_currencyMajorTickMarkLog10Reference
                        .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyMajorTickMarkLog10Reference.setValue(reference);
        sendUpdateNeeded();
    }

    /**
     * Get the Format Mode for the numeric axis labels
     * @return Format Mode For Label
     */
    final AxisLabelFormatEnum getLabelFormat() {
        return (AxisLabelFormatEnum) _labelFormat.getValue();
    }

    /**
     * Set the Format Mode for the Numeric Axis Labels
     * @param labelFormat The FormatMode for the Labels
     * See {@link AxisLabelFormatEnum}.
     */
    final void setLabelFormat(AxisLabelFormatEnum labelFormat) {
        if ((getLabelFormat() == labelFormat)
                && (_labelFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelFormat.setValue(labelFormat);
        sendUpdateNeeded();
    }

    /**
     * The number of decimal places for the labels
     * @return Label Decimal Places, or 0 if not set
     */
    final int getLabelDecimalPlaces() {
        // An unset value reads as 0. For that reason setLabelDecimalPlaces(0) on an unset
        // attribute matches in value, but it returns early only if the source mode is already
        // SET_BY_USER.
        if (_labelDecimalPlaces.getValue() != null)
            return _labelDecimalPlaces.getValue().intValue();
        return 0;
    }

    /**
     * Set how many decimal places are required for the label
     * @param decimalPlaces Label Decimal Places
     */
    final void setLabelDecimalPlaces(int decimalPlaces) {
        if ((getLabelDecimalPlaces() == decimalPlaces)
                && (_labelDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * The minimum number of decimal places for the labels.
     * @return Label Minimum Decimal Places
     */
    final int getLabelMinimumDecimalPlaces() {
        // There is no null fallback here, unlike getLabelDecimalPlaces. The attribute must hold a
        // value, because unboxing an unset one throws NullPointerException. The setter reads this
        // getter first, so the same precondition applies there.
        return _labelMinimumDecimalPlaces.getValue().intValue();
    }

    /**
     * Set the minimum number of decimal places for the labels.
     * @param decimalPlaces Label Minimum Decimal Places
     */
    final void setLabelMinimumDecimalPlaces(int decimalPlaces) {
        if ((getLabelMinimumDecimalPlaces() == decimalPlaces)
                && (_labelMinimumDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelMinimumDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * Get the maximum number of decimal places for the labels.
     * @return Label Maximum Decimal Places
     */
    final int getLabelMaximumDecimalPlaces() {
        // The same precondition applies as for the minimum: the value is unboxed without a null
        // check. setLabelMaximumDecimalPlaces calls this first, so an unset attribute fails in the
        // setter too.
        return _labelMaximumDecimalPlaces.getValue().intValue();
    }

    /**
     * Set the maximum number of decimal places for the labels.
     * @param decimalPlaces Label Maximum Decimal Places
     */
    final void setLabelMaximumDecimalPlaces(int decimalPlaces) {
        if ((getLabelMaximumDecimalPlaces() == decimalPlaces)
                && (_labelMaximumDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelMaximumDecimalPlaces.setValue(new Integer(decimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * The power used for the labels
     * @return Label's power, or 0 if not set
     */
    final int getLabelPower() {
        // An unset power reads as 0, the same as a stored power of 0, so callers cannot tell the
        // two apart from this getter.
        if (_labelPower.getValue() != null)
            return _labelPower.getValue().intValue();
        return 0;
    }

    /**
     * Set the power used for the labels
     * @param power Label Power
     */
    final void setLabelPower(int power) {
        if ((getLabelPower() == power)
                && (_labelPower.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelPower.setValue(new Integer(power));
        sendUpdateNeeded();
    }

    /**
     * How zero fractions are shown in labels.
     * @return The zero fractions setting
     * See {@link AxisLabelZeroFractionsEnum}. 
     */
    final AxisLabelZeroFractionsEnum getLabelZeroFractions() {
        return (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue();
    }

    /**
     * Set how zero fractions are shown in labels.
     * See {@link AxisLabelZeroFractionsEnum}.
     * @param setting the zero fractions setting
     */
    final void setLabelZeroFractions(AxisLabelZeroFractionsEnum setting) {
        if ((getLabelZeroFractions() == setting)
                && (_labelZeroFractions.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelZeroFractions.setValue(setting);
        sendUpdateNeeded();
    }

    /**
     * What is the decimal point.
     * @return The decimal separator for the numeric values.
     */
    final String getNumberDecimalPoint() {
        return getNumberFormatter().getDecimalPoint();
    }

    /**
     * Set the decimal point.
     * @param value Number Decimal Point
     */
    final void setNumberDecimalPoint(String value) {
        // The number format accessors act directly on the object returned by getNumberFormatter().
        // Unlike the attribute setters, they make no source mode check and call no
        // sendUpdateNeeded here.
        getNumberFormatter().setDecimalPoint(value);
    }

    /**
     * What is the string for positive numbers.
     * @return The string to use for the positive sign.
     */
    final String getNumberPositiveSign() {
        return getNumberFormatter().getPositiveSign();
    }

    /**
     * Set the positive sign prefix.
     * @param value String to associate with positive numbers
     */
    final void setNumberPositiveSign(String value) {
        getNumberFormatter().setPositiveSign(value);
    }

    /**
     * What is the string for negative numbers.
     * @return The string to use for the negative sign.
     */
    final String getNumberNegativeSign() {
        return getNumberFormatter().getNegativeSign();
    }

    /**
     * Set the negative sign prefix.
     * @param value Number Negative Sign
     */
    final void setNumberNegativeSign(String value) {
        getNumberFormatter().setNegativeSign(value);
    }

    /**
     * What is the three digit spacer.
     * @return The string used to group the digits to the left of the
     * decimal point.
     */
    final String getNumberThreeDigitSpacer() {
        return getNumberFormatter().getThreeDigitSpacer();
    }

    /**
     * Set the three digit spacing string.
     * @param value the thousands separator string for number displays.
     */
    final void setNumberThreeDigitSpacer(String value) {
        getNumberFormatter().setThreeDigitSpacer(value);
    }

    /**
     * Get the format string for positive numbers.
     * @return The format string for positive numbers.
     */
    final String getNumberPositiveFormat() {
        return getNumberFormatter().getPositiveFormat();
    }

    /**
     * Set the positive number format string.
     * @param value format string for positive numbers
     */
    final void setNumberPositiveFormat(String value) {
        getNumberFormatter().setPositiveFormat(value);
    }

    /**
     * Get the format string for negative numbers.
     * @return The format string for negative numbers.
     */
    final String getNumberNegativeFormat() {
        return getNumberFormatter().getNegativeFormat();
    }

    /**
     * Set the negative number format string.
     * @param value format string for negative numbers
     */
    final void setNumberNegativeFormat(String value) {
        getNumberFormatter().setNegativeFormat(value);
    }

    /**
     * What is the zero symbol.
     * @return The character to use if the number is zero
     */
    final char getNumberZeroSymbol() {
        // The zero symbol is a single char, while every other number format property here is a
        // String.
        return getNumberFormatter().getZeroSymbol();
    }

    /**
     * Set the zero character.
     * @param value character for representing zero
     */
    final void setNumberZeroSymbol(char value) {
        getNumberFormatter().setZeroSymbol(value);
    }

    /**
     * Access to the log format scaling factor for the labels
     * @return The log scale factor, or NaN if not set
     */
    final double getLabelScaleFactor() {
        if (_labelScaleFactor.getValue() != null)
            return _labelScaleFactor.getValue().doubleValue();
        return Double.NaN;
    }

    /**
     * Set the scale factor used for log axis labels.
     * @param factor the new scale factor
     */
    final void setLabelScaleFactor(double factor) {
        // This follows the NaN rule again. With an unset factor read as NaN, any argument, NaN
        // included, skips the early return and is written.
        if ((getLabelScaleFactor() == factor)
                && (_labelScaleFactor.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelScaleFactor.setValue(new Double(factor));
        sendUpdateNeeded();
    }

    /**
     * How are the log scales developed for the numeric axis labels
     * @return Format pattern for the numeric axis labels
     */
    final AxisLog10Enum getLabelLog10Pattern() {
        return (AxisLog10Enum) _labelLog10Pattern.getValue();
    }

    /**
     * The Format pattern for the labels on a Numeric axis
     * @param pattern the log10 pattern
     */
    final void setLabelLog10Pattern(AxisLog10Enum pattern) {
        if ((getLabelLog10Pattern() == pattern)
                && (_labelLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Get the currency label format.
     * @return Currency Label Format
     */
    final AxisLabelCurrencyFormatEnum getCurrencyLabelFormat() {
        return (AxisLabelCurrencyFormatEnum) _currencyLabelFormat.getValue();
    }

    /**
     * Set the format for the currency Label
     * @param currencyLabelFormat
     *         See {@link AxisLabelCurrencyFormatEnum}.
     */
    final void setCurrencyLabelFormat(
            AxisLabelCurrencyFormatEnum currencyLabelFormat) {
        if ((getCurrencyLabelFormat() == currencyLabelFormat)
                && (_currencyLabelFormat.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelFormat.setValue(currencyLabelFormat);
        sendUpdateNeeded();
    }

    /**
     * The number of decimal places for the currency labels.
     * If not set locally, the value of getDecimalPlaces() is returned.
     * @return The current number of decimal places for the currency labels
     */
    final int getCurrencyLabelDecimalPlaces() {
        // An unset value falls back to getDecimalPlaces(), so the setter's equality test
        // runs against that fallback. For example, if the fallback is 2 and the argument is 2, the
        // value is still written unless the mode is already SET_BY_USER.
        if (_currencyLabelDecimalPlaces.getValue() != null)
            return _currencyLabelDecimalPlaces.getValue().intValue();
        return getDecimalPlaces();
    }

    /**
     * Set how many decimal places are required for the label
     * @param currencyLabelDecimalPlaces
     */
    final void setCurrencyLabelDecimalPlaces(int currencyLabelDecimalPlaces) {
        // The comparison uses the possibly inherited value from getCurrencyLabelDecimalPlaces, not
        // only a locally stored one.
        if ((getCurrencyLabelDecimalPlaces() == currencyLabelDecimalPlaces)
                && (_currencyLabelDecimalPlaces.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelDecimalPlaces
                .setValue(new Integer(currencyLabelDecimalPlaces));
        sendUpdateNeeded();
    }

    /**
     * Currency Label Power
     * @return The currency label power, or 0 if not set.
     */
    final int getCurrencyLabelPower() {
        // As with getLabelPower, an unset value and a stored 0 both read as 0.
        if (_currencyLabelPower.getValue() != null)
            return _currencyLabelPower.getValue().intValue();
        return 0;
    }

    /**
     * Set currency power
     * @param currencyLabelPower currency power to be used.
     */
    final void setCurrencyLabelPower(int currencyLabelPower) {
        if ((getCurrencyLabelPower() == currencyLabelPower)
                && (_currencyLabelPower.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelPower.setValue(new Integer(currencyLabelPower));
        sendUpdateNeeded();
    }

    /**
     * Should a leading zero be shown?
     * @return true if a leading zero is shown
     */
    final boolean getCurrencyLeadingZero() {
        return getCurrencyFormatter().getLeadingZero();
    }

    /**
     * Set if leading zero should be presented.
     * @param leadingZero Currency Leading Zero
     */
    final void setCurrencyLeadingZero(boolean leadingZero) {
        // The currency format setters write into the object from getCurrencyFormatter(). Like the
        // number format setters, they skip the equality and source mode test and send no update
        // from this class.
        getCurrencyFormatter().setLeadingZero(leadingZero);
    }

    /** 
     * What is the currency formatting symbol.
     * @return The currency symbol for the axis labels.
     */
    final String getCurrencySymbol2() {
        return getCurrencyFormatter().getCurrencySymbol();
    }

    /**
     * Set the currency symbol.
     * @param value Currency Symbol
     */
    final void setCurrencySymbol2(String value) {
        getCurrencyFormatter().setCurrencySymbol(value);
    }

    /** 
     * What is the currency decimal point.
     * @return Decimal Point Symbol for the currency.
     */
    final String getCurrencyDecimalPoint() {
        return getCurrencyFormatter().getDecimalPoint();
    }

    /**
     * Set the currency decimal point.
     * @param value Currency Decimal Point
     */
    final void setCurrencyDecimalPoint(String value) {
        getCurrencyFormatter().setDecimalPoint(value);
    }

    /** 
     * Negative sign for currency.
     */
    final String getCurrencyNegativeSign() {
        return getCurrencyFormatter().getNegativeSign();
    }

    /**
     * Set the negative sign
     * @param value Currency Negative Sign
     */
    final void setCurrencyNegativeSign(String value) {
        getCurrencyFormatter().setNegativeSign(value);
    }

    /** 
     * Digits to be grouped for currency.
     * @return the number of digits per group
     */
    final int getCurrencyGroupingSize() {
        return getCurrencyFormatter().getGroupingSize();
    }

    /**
     * Set the digits to be grouped for the currency.
     * @param value Currency Grouping Size
     */
    final void setCurrencyGroupingSize(int value) {
        getCurrencyFormatter().setGroupingSize(value);
    }

    /** 
     * What is the group spacer for currency?
     * @return the grouping spacer string
     */
    final String getCurrencyGroupingSpacer() {
        return getCurrencyFormatter().getGroupingSpacer();
    }

    /**
     * Set the group spacer for currency.
     * @param value Currency Grouping Spacer
     */
    final void setCurrencyGroupingSpacer(String value) {
        getCurrencyFormatter().setGroupingSpacer(value);
    }

    /** 
     * Get the format string for positive currency numbers.
     * @return The format string for positive currency numbers.
     */
    final String getCurrencyPositiveFormat() {
        return getCurrencyFormatter().getPositiveFormat();
    }

    /**
     * Set the format string for positive currency numbers.
     * @param value Currency Positive Format
     */
    final void setCurrencyPositiveFormat(String value) {
        getCurrencyFormatter().setPositiveFormat(value);
    }

    /** 
     * Get the format string for negative currency numbers.
     * @return The format string for negative currency numbers.
     */
    final String getCurrencyNegativeFormat() {
        return getCurrencyFormatter().getNegativeFormat();
    }

    /**
     * Set the format string for negative currency numbers.
     * @param value Currency Negative Format
     */
    final void setCurrencyNegativeFormat(String value) {
        getCurrencyFormatter().setNegativeFormat(value);
    }

    /** 
     * What is the zero symbol for currency.
     * @return The character to use if the currency is zero
     */
    final char getCurrencyZeroSymbol() {
        return getCurrencyFormatter().getZeroSymbol();
    }

    /**
     * Set the currency zero symbol.
     * @param value Currency Zero Symbol
     */
    final void setCurrencyZeroSymbol(char value) {
        getCurrencyFormatter().setZeroSymbol(value);
    }

    /**
     * Get the log10 pattern for the currency labels.
     * @return the log10 pattern
     */
    final AxisLog10Enum getCurrencyLabelLog10Pattern() {
        return (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
    }

    /**
     * Set the log10 pattern for the currency labels.
     * @param pattern the log10 pattern
     */
    final void setCurrencyLabelLog10Pattern(AxisLog10Enum pattern) {
        if ((getCurrencyLabelLog10Pattern() == pattern)
                && (_currencyLabelLog10Pattern.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelLog10Pattern.setValue(pattern);
        sendUpdateNeeded();
    }

    /**
     * Return the current log scale factor.
     * @return Log Scale Factor
     */
    final BigDecimal getCurrencyLabelScaleFactor() {
        return (BigDecimal) _currencyLabelScaleFactor.getValue();
    }

    /**
     * Set the log scale factor.
     * @param currencyLabelScaleFactor Currency Label Scale Factor
     */
    final void setCurrencyLabelScaleFactor(BigDecimal currencyLabelScaleFactor) {
        // The scale factor is compared by reference, so only the stored BigDecimal object itself
        // can skip the write.
        if ((getCurrencyLabelScaleFactor() == currencyLabelScaleFactor)
                && (_currencyLabelScaleFactor.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _currencyLabelScaleFactor.setValue(currencyLabelScaleFactor);
        sendUpdateNeeded();
    }

    /**
     * Locally reset all currency styles.
     */
    final void applyAllCurrencyStyle() {
        // Passing CurrencyStylePropertyEnum.ALL resets every currency style property in one call
        // rather than one property at a time.
        resetCurrencyStyle(CurrencyStylePropertyEnum.ALL);
    }

    /**
     * Is Binned Mode Enabled?
     * Not Enabled = false, Enabled = true
     * @return Binned Mode Enabled
     */
    final boolean getBinStyleEnabled() {
        // The value is cast to Boolean and unboxed without a null check, so the attribute must
        // always hold a value. setBinStyleEnabled reads this first and shares the precondition.
        return _binStyleEnabled.getValue().booleanValue();
    }

    /**
     * Indicate whether the bin style is enabled (Enabled = true)
     * @param binStyleEnabled Binned Mode Enabled
     */
    final void setBinStyleEnabled(boolean binStyleEnabled) {
        if ((getBinStyleEnabled() == binStyleEnabled)
                && (_binStyleEnabled.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binStyleEnabled.setValue(new Boolean(binStyleEnabled));
        sendUpdateNeeded();
    }

    /**
     * Get the label fitting mode.
     * @return Label Fitting Mode
     */
    final AxisLabelFittingEnum getLabelFitting() {
        return (AxisLabelFittingEnum) _labelFitting.getValue();
    }

    /**
     * Specify the label fitting method. 
     * See {@link AxisLabelFittingEnum}.
     * @param fittingEnable Label Fitting Enable
     */
    final void setLabelFitting(AxisLabelFittingEnum fittingEnable) {
        if ((getLabelFitting() == fittingEnable)
                && (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelFitting.setValue(fittingEnable);
        sendUpdateNeeded();
    }

    /**
     * Text string to format the label for the binned axis.
     * @return Bin Label Format
     */
    final String getBinLabelFormat() {
        return _binLabelFormat.getValue();
    }

    /**
     * Set the text string for the binned axis
     * @param binLabelFormat Bin Label Format
     */
    final void setBinLabelFormat(String binLabelFormat) {
        // Strings are compared with ==, which tests identity. Equal text held in a different
        // String object is still written and still sends an update.
        if ((getBinLabelFormat() == binLabelFormat)
                && (_binLabelFormat.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binLabelFormat.setValue(binLabelFormat);
        sendUpdateNeeded();
    }

    /**
     * Where to position the label for the binned axis.
     * @return Bin Label Alignment
     */
    final AxisLabelAlignmentEnum getBinLabelAlignment() {
        return (AxisLabelAlignmentEnum) _binLabelAlignment.getValue();
    }

    /**
     * Specify where the axis labels for bins are to be drawn
     * @param binLabelAlignment Bin Label Alignment -
     *                          See {@link AxisLabelAlignmentEnum}.
     */
    final void setBinLabelAlignment(AxisLabelAlignmentEnum binLabelAlignment) {
        if ((getBinLabelAlignment() == binLabelAlignment)
                && (_binLabelAlignment.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _binLabelAlignment.setValue(binLabelAlignment);
        sendUpdateNeeded();
    }

    /**
     * Get Label Rotation.
     * @return Label Rotation
     */
    final AxisLabelRotationEnum getLabelRotation() {
        return (AxisLabelRotationEnum) _labelRotation.getValue();
    }

    /**
     * Set Label Rotation
     * @param rotation Label Rotation
     */
    final void setLabelRotation(AxisLabelRotationEnum rotation) {
        if ((getLabelRotation() == rotation)
                && (_labelRotation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelRotation.setValue(rotation);
        sendUpdateNeeded();
    }

    /**
     * Maximum Label Length
     * @return Maximum Label Length, or 0 if not set
     */
    final int getMaxLabelLength() {
        // An unset maximum reads as 0, which cannot be told apart from a stored maximum of 0.
        if (_maxLabelLength.getValue() != null)
            return _maxLabelLength.getValue().intValue();
        return 0;
    }

    /**
     * Set the maximum length for a label.
     * @param maxLabelLength Max Label Length
     */
    final void setMaxLabelLength(int maxLabelLength) {
        if ((getMaxLabelLength() == maxLabelLength)
                && (_maxLabelLength.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _maxLabelLength.setValue(new Integer(maxLabelLength));
        sendUpdateNeeded();
    }

    /**
     * Get the ellipsis string for truncated labels.
     * @return Label Ellipsis
     */
    final String getLabelEllipsis() {
        return _labelEllipsis.getValue();
    }

    /**
     * Set the ellipsis string for truncated labels
     * @param labelEllipsis Label Ellipsis
     */
    final void setLabelEllipsis(String labelEllipsis) {
        // The ellipsis is compared by reference, as with the bin label format, so an equal but
        // distinct String is always written.
        if ((getLabelEllipsis() == labelEllipsis)
                && (_labelEllipsis.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelEllipsis.setValue(labelEllipsis);
        sendUpdateNeeded();
    }

    /**
     * Get the truncation mode for the axis.
     * @return AxisLabelTruncationEnum Truncation Mode
     */
    final AxisLabelTruncationEnum getLabelTruncation() {
        return (AxisLabelTruncationEnum) _labelTruncation.getValue();
    }

    /**
     * Set the truncation mode for the axis.
     * @param truncation Truncation Mode
     */
    final void setLabelTruncation(AxisLabelTruncationEnum truncation) {
        if ((getLabelTruncation() == truncation)
                && (_labelTruncation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
            return;
        _labelTruncation.setValue(truncation);
        sendUpdateNeeded();
    }

    /**
     * Indicate whether a currency style is enabled for this object.
     * @return Currency Style Enabled
     */
    final boolean getCurrencyStyleEnabled() {
        // This has the same precondition as getBinStyleEnabled: an unset attribute throws on
        // unboxing, here and in setCurrencyStyleEnabled.
        return _currencyStyleEnabled.getValue().booleanValue();
    }

    /**
     * Set the currency style enabled flag.
     * @param currencyStyleEnabled Currency Style Enabled
     */
    final void setCurrencyStyleEnabled(boolean currencyStyleEnabled) {
        if ((getCurrencyStyleEnabled() == currencyStyleEnabled)
                && (_currencyStyleEnabled.getLocalSourceMode()
                        == AttributeSourceModeEnum.SET_BY_USER))
            return;
        // Here the value is stored first and the update is sent second, the same order every
        // attribute setter uses.
        _currencyStyleEnabled.setValue(new Boolean(currencyStyleEnabled));
        sendUpdateNeeded();
    }

    /**
     * Whether currency style enabled for this axis.
     */
    protected AttributeBoolean _currencyStyleEnabled; 

    /**
     * Defines the value of the second reference point for major tick numbers.
     */
    protected AttributeDouble _majorTickMarkSecondReference;

    /**
     * Defines the pattern between two major tick marks in a base 10 logarithmic scale.
     */
    protected AttributeEnum _majorTickMarkLog10Pattern;

    /**
     * Defines the baseline reference for a base 10 logarithm scale.
     */
    protected AttributeDouble _majorTickMarkLog10Reference;

    /**
     * Specifies whether or not major tick mark steps should have an integer value.
     */
    protected AttributeBoolean _majorTickMarkForceIntegerStep;

    /**
     * Defines the value of the first reference point for major Currency tick numbers.
     */
    protected AttributeObject _currencyMajorTickMarkFirstReference; 

    /**
     * Defines the value of the second reference point for major Currency tick numbers.
     */
    protected AttributeObject _currencyMajorTickMarkSecondReference;

    /**
     * Defines the step between major Currency tick marks in a base 10 logarithmic scale.
     */
    protected AttributeObject _currencyMajorTickMarkLog10Step;

    /**
     * Defines the label format in a linear scale
     */
    protected AttributeEnum _labelFormat;

    /**
     * Specifies how labels are automatically fit in relation to axis length.
     */
    protected AttributeEnum _labelFitting;

    /**
     * Specifies how bin labels are aligned within a range.
     */
    protected AttributeEnum _binLabelAlignment;

    /**
     * Specifies the maximum number of characters allowed when the label truncates property is in effect.
     */
    protected AttributeInt _maxLabelLength;

    /**
     * Specifies the symbol used to represent the truncation of an axis label.
     */
    protected AttributeString _labelEllipsis;

    /**
     * Specifies how labels are truncated when they are too long to be drawn within available space.
     */
    protected AttributeEnum _labelTruncation;

    /**
     * Defines the label format in a Currency
     */
    protected AttributeEnum _currencyLabelFormat;

    /**
     * Specifies the power of 10 applied to values of Currency axis labels.
     */
    protected AttributeInt _currencyLabelPower;

    /**
     * Defines the label format in a base 10 logarithmic scale
     */
    protected AttributeEnum _currencyLabelLog10Pattern;

    /**
     * Plain field rather than an attribute; resetLinearStyle restores it to this same 1.0 default,
     * so the two values must stay equal.
     */
    final void resetNumericStyle(NumericStylePropertyEnum nspe)
    {
        // Set only when a reset changes something visible, so resetting properties already at
        // their defaults triggers no redraw.
        boolean sendUpdate = false;    

        // indexed by ordinal relative to LABEL_FORMAT; null entries are held by the number format
        IAttribute[] numericProperties = {_labelFormat, _labelDecimalPlaces, _labelPower, _labelZeroFractions,
                null, null, null, null, _labelScaleFactor, null, null,
                _labelMinimumDecimalPlaces, _labelMaximumDecimalPlaces, null};
        int i;

        // Only a null argument fails this test, so null is rejected with IllegalArgumentException
        // instead of a NullPointerException from ordinal().
        if (!(nspe instanceof NumericStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        // ALL walks every ordinal from LABEL_FORMAT to LABEL_ZERO_SYMBOL, which must match the 14
        // entries of numericProperties; a constant added outside that span is never reset by ALL.
        if (nspe == NumericStylePropertyEnum.ALL) {
            firstProperty = NumericStylePropertyEnum.LABEL_FORMAT.ordinal();
            lastProperty = NumericStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal();
        }
        else {
            firstProperty = nspe.ordinal();
            lastProperty = nspe.ordinal();
        }

        int start = NumericStylePropertyEnum.LABEL_FORMAT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            // Subtracting start maps ordinals to array slots, so LABEL_FORMAT is always slot 0
            // whatever its absolute ordinal.
            if (numericProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    // The source mode is read before resetValue so the check sees the state the
                    // caller left; once any attribute is found SET_BY_USER the flag stays true.
                    sendUpdate = numericProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                numericProperties[i-start].resetValue(); 
            }
            else if(numberFormat!=null){
                // Properties held by the number format always request an update when the format
                // exists; with no format they are skipped and request nothing.
                sendUpdate = true;
                if (i == NumericStylePropertyEnum.LABEL_3_DIGIT_SPACER.ordinal()) {
                    numberFormat.resetProperty(NumberFormatPropertyEnum.THREE_DIGIT_SPACER);
                }
                else if(i == NumericStylePropertyEnum.LABEL_DECIMAL_POINT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.DECIMAL_POINT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_MINUS_SIGN.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.NEGATIVE_SIGN);
                }
                else if(i == NumericStylePropertyEnum.LABEL_NEGATIVE_FORMAT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.NEGATIVE_FORMAT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_PLUS_SIGN.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.POSITIVE_SIGN);
                }
                else if(i == NumericStylePropertyEnum.LABEL_POSITIVE_FORMAT.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.POSITIVE_FORMAT);
                }
                else if(i == NumericStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal()){
                    numberFormat.resetProperty(NumberFormatPropertyEnum.ZERO_SYMBOL);
                }
            }
        }

        if (sendUpdate)
            sendUpdateNeeded();
    }

    /**
     * Same scheme as resetNumericStyle, but slots are relative to ENABLED and ALL runs to
     * LABEL_ZERO_SYMBOL, covering the 14 entries of currencyProperties.
     */
    final void resetCurrencyStyle(CurrencyStylePropertyEnum cspe)
    {
        boolean sendUpdate = false;    

        // indexed by ordinal relative to ENABLED; null entries are held by the currency format
        IAttribute[] currencyProperties = {_currencyStyleEnabled, _currencyLabelDecimalPlaces, _currencyLabelPower,
                null, null, null, null, null, null, null, null,
                _currencyLabelScaleFactor, _currencyLabelFormat, null};
        int i;

        if (!(cspe instanceof CurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (cspe == CurrencyStylePropertyEnum.ALL) {
            firstProperty = CurrencyStylePropertyEnum.ENABLED.ordinal();
            lastProperty = CurrencyStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal();
        }
        else {
            firstProperty = cspe.ordinal();
            lastProperty = cspe.ordinal();
        }

        int start = CurrencyStylePropertyEnum.ENABLED.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (currencyProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    sendUpdate = currencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                currencyProperties[i-start].resetValue();
                // After the plain reset, the decimal places take the currency-derived count under
                // UNSET mode, so the value still reads as not set by the user.
                if(i == CurrencyStylePropertyEnum.LABEL_DECIMAL_PLACES.ordinal() && currencyFormat!=null){
                    _currencyLabelDecimalPlaces.setValue(new Integer(getDecimalPlaces()), AttributeSourceModeEnum.UNSET);
                    currencyFormat.resetProperty(CurrencyFormatPropertyEnum.DECIMAL_PLACES);
                }
            }
            else {
                // The zero symbol is reset without requesting an update, unlike the other
                // format-held properties.
                if(i == CurrencyStylePropertyEnum.LABEL_ZERO_SYMBOL.ordinal()){
                    if(currencyFormat!=null)
                        currencyFormat.resetProperty(CurrencyFormatPropertyEnum.ZERO_SYMBOL);
                }
                else
                {
                    // The update is requested here even when currencyFormat is null and nothing is
                    // reset.
                    sendUpdate = true;
                    CurrencyFormatPropertyEnum[] cfpes = {CurrencyFormatPropertyEnum.DECIMAL_PLACES,CurrencyFormatPropertyEnum.LEADING_ZERO,
                            CurrencyFormatPropertyEnum.CURRENCY_SYMBOL,CurrencyFormatPropertyEnum.DECIMAL_POINT,CurrencyFormatPropertyEnum.NEGATIVE_SIGN,CurrencyFormatPropertyEnum.GROUPING_SIZE,
                            CurrencyFormatPropertyEnum.GROUPING_SPACER,CurrencyFormatPropertyEnum.POSITIVE_FORMAT
                    };
                    // the format-held properties start at ordinal 3
                    CurrencyFormatPropertyEnum cfpe = cfpes[i - 3];
                    // For example, ordinal 3 maps to cfpes[0], DECIMAL_PLACES, and ordinal 10 maps
                    // to cfpes[7], POSITIVE_FORMAT; the mapping relies on these eight constants
                    // following each other in that order.
                    if(cfpe!=null && currencyFormat!=null){
                        currencyFormat.resetProperty(cfpe);
                    }
                }
            }
        }

        if (sendUpdate)
            sendUpdateNeeded();
    }

    /**
     * The first five ordinals reset attributes, and the sixth, ADJACENT_LABEL_GAP_FACTOR, resets
     * the plain _labelLinearGapFactor field.
     */
    final void resetLinearStyle(LinearStylePropertyEnum lspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearProperties = {_majorTickMarkLayout, _majorTickMarkFirstReference, _majorTickMarkSecondReference,
                _majorTickMarkStep, _majorTickMarkForceIntegerStep, null};

        int i;

        if (!(lspe instanceof LinearStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lspe == LinearStylePropertyEnum.ALL) {
            firstProperty = LinearStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
            lastProperty = LinearStylePropertyEnum.ADJACENT_LABEL_GAP_FACTOR.ordinal();
        }
        else {
            firstProperty = lspe.ordinal();
            lastProperty = lspe.ordinal();
        }

        int start = LinearStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if(linearProperties[i-start] != null) 
            {
                if (!sendUpdate) {
                    sendUpdate = linearProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
                }
                linearProperties[i-start].resetValue();
            }
            else if(i == LinearStylePropertyEnum.ADJACENT_LABEL_GAP_FACTOR.ordinal() && _labelLinearGapFactor != 1.0){
                _labelLinearGapFactor = 1.0;
                sendUpdate = true;
            }
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * Every slot is dereferenced without a null check, so all four currency tick attributes must
     * be non-null before any reset.
     */
    final void resetLinearCurrencyStyle(LinearCurrencyStylePropertyEnum lcspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearCurrencyProperties = {_currencyMajorTickMarkLayout, _currencyMajorTickMarkFirstReference,
                _currencyMajorTickMarkSecondReference, _currencyMajorTickMarkStep};

        int i;

        if (!(lcspe instanceof LinearCurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        // ALL ends at MAJOR_TICK_MARK_STEP; the four ordinals from MAJOR_TICKMARK_LAYOUT onward
        // must line up with the array entries.
        if (lcspe == LinearCurrencyStylePropertyEnum.ALL) {
            firstProperty = LinearCurrencyStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
            lastProperty = LinearCurrencyStylePropertyEnum.MAJOR_TICK_MARK_STEP.ordinal();
        }
        else {
            firstProperty = lcspe.ordinal();
            lastProperty = lcspe.ordinal();
        }

        int start = LinearCurrencyStylePropertyEnum.MAJOR_TICKMARK_LAYOUT.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = linearCurrencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            linearCurrencyProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * The array is named linearProperties, but it holds the log10 tick and label attributes,
     * indexed from MAJOR_TICK_MARK_PATTERN.
     */
    final void resetLog10Style(Log10StylePropertyEnum lspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] linearProperties = {_majorTickMarkLog10Pattern, _majorTickMarkLog10Reference, _majorTickMarkLog10Step,
                _labelLog10Pattern};
        int i;

        if (!(lspe instanceof Log10StylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lspe == Log10StylePropertyEnum.ALL) {
            firstProperty = Log10StylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
            lastProperty = Log10StylePropertyEnum.LABEL_PATTERN.ordinal();
        }
        else {
            firstProperty = lspe.ordinal();
            lastProperty = lspe.ordinal();
        }

        int start = Log10StylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            // As in the other resets, the mode is sampled before resetValue, and every attribute
            // in the array must be non-null.
            if (!sendUpdate) {
                sendUpdate = linearProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            linearProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * Four non-null attributes are indexed from MAJOR_TICK_MARK_PATTERN to LABEL_PATTERN; they
     * must line up with the enum ordinals.
     */
    final void resetLog10CurrencyStyle(Log10CurrencyStylePropertyEnum lcspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] log10CurrencyProperties = {_currencyMajorTickMarkLog10Pattern, _currencyMajorTickMarkLog10Reference,
                _currencyMajorTickMarkLog10Step, _currencyLabelLog10Pattern};

        int i;

        if (!(lcspe instanceof Log10CurrencyStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (lcspe == Log10CurrencyStylePropertyEnum.ALL) {
            firstProperty = Log10CurrencyStylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
            lastProperty = Log10CurrencyStylePropertyEnum.LABEL_PATTERN.ordinal();
        }
        else {
            firstProperty = lcspe.ordinal();
            lastProperty = lcspe.ordinal();
        }

        int start = Log10CurrencyStylePropertyEnum.MAJOR_TICK_MARK_PATTERN.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = log10CurrencyProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            log10CurrencyProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }
    /**
     * The eight bin attributes line up with the ordinals from ENABLED to LABEL_TRUNCATION; none
     * may be null because each one is dereferenced.
     */
    final void resetBinStyle(BinStylePropertyEnum bspe)
    {
        boolean sendUpdate = false;    

        IAttribute[] binProperties = {_binStyleEnabled, _labelFitting, _binLabelFormat, _binLabelAlignment, _labelRotation,
                _maxLabelLength, _labelEllipsis, _labelTruncation};
        int i;

        if (!(bspe instanceof BinStylePropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        int firstProperty;
        int lastProperty;

        if (bspe == BinStylePropertyEnum.ALL) {
            firstProperty = BinStylePropertyEnum.ENABLED.ordinal();
            lastProperty = BinStylePropertyEnum.LABEL_TRUNCATION.ordinal();
        }
        else {
            firstProperty = bspe.ordinal();
            lastProperty = bspe.ordinal();
        }

        int start = BinStylePropertyEnum.ENABLED.ordinal();
        for (i = firstProperty; i <= lastProperty; i++) {
            if (!sendUpdate) {
                sendUpdate = binProperties[i-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            }
            binProperties[i-start].resetValue();
        }
        if (sendUpdate)
            sendUpdateNeeded();
    }

    // Updates the attributes, analyses the axis, translates the attributes
    // and generates the numeric axis.
    protected final void updateNumeric(
            Context context)
    {
        // The method is final, so subclasses cannot change this sequence; they can only supply the
        // four steps.
        updateAttributes(context);
        analyseAxis(context);
        translateAttributes(context);
        generateNumeric(context);
    } // currency log value and label
    protected IBinnedAxisMapInfo _binnedAxisMapInfo; // cached axis map (common to non/binned axes)
    protected IDiscreteAxisMapBase _discreteAxisMapBase; // cached axis map (common to discrete/binned axes)
    // for axis map get label and value ranges
    protected ArrayDouble _binRangeValues;
    /**
     * Two axis values per bin, low then high. _numRangeAxisValues is zero when they could not be
     * computed.
     */
    protected ArrayDouble _binRangeAxisValues; // if true then a discrete/interval label must be filtered out (based on
                                          // labelAlignment)
    protected boolean _filtering; // number of elements in _binRangeAxisValues
    protected int _numRangeLabels; // number of elements in _binRangeLabels

    protected double _majorTickLineXMin; // x-coord of major tick line on the low side of the axis (workbox units)
    protected double _majorTickLineYMin; // y-coord of major tick line on the low side of the axis (workbox units)
    protected double _majorTickLineXMax; // x-coord of major tick line on the high side of the axis (workbox units)
    protected double _majorTickLineYMax; // y-coord of major tick line on the high side of the axis (workbox units)

    protected double _minorTickLineXMin; // x-coord of minor tick line on the low side of the axis (workbox units)
    protected double _minorTickLineYMin; // y-coord of minor tick line on the low side of the axis (workbox units)
    protected double _minorTickLineXMax; // x-coord of minor tick line on the high side of the axis (workbox units)
    protected double _minorTickLineYMax;

    /**
     * Rebuilds all derived state from the connected axis map. The order matters: domain and type
     * come first, then the range checks, then the axle ends and length, then the sizes that depend
     * on axle length, and last the angles and alignments. Attributes left UNSET get defaults
     * written back as UNSET, so the next update recomputes them; attributes set by the user are
     * validated instead.
     */
    protected final void updateAttributes(Context iContext)
    {
        double wbLimits[] = this.getWorkboxLimits();
        double wbDim[] = this.getWorkboxDimensions();

        // helps binned axes with interval labels
        _filterOutLabels = null;
        _filtering = false;

        AxisMapSourceProxy axisMapProxy = this._getAxisMapSource();

        if (!axisMapProxy.isConnected())
        {
            // An unconnected source (131), or one without an axis map (130), stops the update
            // before any domain state is read.
            this.throwAxisException(AxisExceptions.E_AXIS_MAP_NOT_CONNECTED);
        }

        // get the source
        IAxisMap axisMap = axisMapProxy.getSource().getAxisMap();

        if (axisMap == null)
            this.throwAxisException(AxisExceptions.E_INVALID_AXIS_MAP);

        ArrayFloat coord = null;
        INonDiscreteAxisMap nonDiscreteAxisMap = null; // cached axis map

        // determine the coordinate type
        _coordinate = AxisCoordinateEnum.NUMERIC; // reset in case of a rebuild

        if (axisMap.getDataClass() == BigDecimal.class) // source defines values as decimal
        {
            // get the domain limits
            ArrayBigDecimal valueExtents = new ArrayBigDecimal(axisMap.getValueExtents());

            // Currency mode requires both BigDecimal data and currency style. BigDecimal data
            // without currency style is converted to double and handled like any numeric source.
            if (_currencyStyleEnabled.getValue())
            {
                _coordinate = AxisCoordinateEnum.CURRENCY; // set currency mode
                _currencyStart = valueExtents.getValue(0); // low end of domain
                _currencyEnd = valueExtents.getValue(1); // high end of domain
            }
            else
            // else currency style not enabled
            {
                _start = valueExtents.getValue(0).doubleValue(); // low end of domain
                _end = valueExtents.getValue(1).doubleValue(); // high end of domain
            }
        }
        else if (Common.isDataTypeNumeric(axisMap.getDataClass())) // source defaults values as numeric
        {
            // get the domain limits
            ArrayDouble valueExtents = new ArrayDouble(axisMap.getValueExtents());

            _start = valueExtents.getValue(0); // low end of domain
            _end = valueExtents.getValue(1); // high end of domain
        }
        else
        // source defines values as non-numeric
        {
            // get the coordinate limits
            ArrayDouble coordinateExtents = new ArrayDouble(axisMap.getCoordinateExtents());

            _start = coordinateExtents.getValue(0); // low end of domain
            _end = coordinateExtents.getValue(1); // high end of domain
        }

        // AXIS LABEL: if axis map is set then get the label
        if (axisMap.getLabel() != null)
            _title.setValue(axisMap.getLabel());
        else
            _title.setValue("", AttributeSourceModeEnum.UNSET);

        // AXIS UNIT: if axis map is set then get the unit
        if (axisMap.getUnit() != null)
            _unit.setValue(axisMap.getUnit());
        else
            _unit.setValue("", AttributeSourceModeEnum.UNSET);

        // discover what axismap type we have
        if (axisMap instanceof ILogAxisMapInfo) // is it a logarithmic axis map?
        {
            // Only base 10 is drawn logarithmically. Any other base falls back to a linear axis
            // over the same limits.
            if (((ILogAxisMapInfo) axisMap).getBase() == LogBaseEnum.BASE_10) // is it base 10?
            {
                _type = AxisTypeEnum.LOG10; // Log axis case
            }
            else
            // log base is not base 10; don't know how to draw one
            {
                _type = AxisTypeEnum.LINEAR;
            }

            if (axisMap.getDataClass() == BigDecimal.class) // source defines values as decimal
            {
                // do we need to set the currency format for linear axis?
                ICurrencyFormat currencyFormat = ((ILogAxisMapInfo) axisMap).getCurrencyFormat();

                if (currencyFormat != null)
                {
                    // regardless of whether the currency style is enabled or not we need to update the cached
                    // currencyformat
                    this.getCurrencyFormatter().updateCurrencyFormat(currencyFormat);
                }
            }
        }
        else
        // else types other than log axis maps...
        {
            // A binned map with bin style disabled is drawn as a plain linear axis. Its number and
            // currency formats are still read further down.
            if (axisMap instanceof IBinnedAxisMapInfo && _binStyleEnabled.getValue()) // is binned axis map and bin
                                                                                      // style is enabled
            {
                _binnedAxisMapInfo = (IBinnedAxisMapInfo) axisMap;

                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // extract the ranges for this axis
                    _currencyBinRangeValues = new ArrayBigDecimal(_binnedAxisMapInfo.getBinRangeValues());

                    // number of range values
                    _numRangeValues = _currencyBinRangeValues.getNumValues();

                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = _binnedAxisMapInfo.getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormatter().updateCurrencyFormat(currencyFormat);
                    }
                }
                else
                // else not currency coordinate
                {
                    // extract the ranges for this axis
                    _binRangeValues = new ArrayDouble(_binnedAxisMapInfo.getBinRangeValues());

                    // number of range values
                    _numRangeValues = _binRangeValues.getNumValues();
                }

                // extract the range labels for this axis
                if (_binnedAxisMapInfo.getBinLabels() != null)
                {
                    _binRangeLabels = new ArrayString(_binnedAxisMapInfo.getBinLabels());

                    // number of range labels
                    _numRangeLabels = _binRangeLabels.getNumValues();
                }
                else
                {
                    // Without bin labels the count is zero. That later selects a default bin label
                    // format built without labels.
                    _binRangeLabels = null;
                    _numRangeLabels = 0;
                }

                if (_numRangeValues > 0)
                {
                    // One flag per range value. It is allocated only in this binned branch, which
                    // is also the only place _type becomes BINNED, so the binned update further
                    // down may index it. With no range values the array stays null.
                    _filterOutLabels = new boolean[_numRangeValues];
                }

                if (axisMap instanceof IDiscreteAxisMapBase)
                {
                    _discreteAxisMapBase = (IDiscreteAxisMapBase) axisMap;

                    // if the number of binRangeValues equals 2x the number of binRangeCoordinates, then draw the
                    // numeric axis
                    ArrayFloat binRangeCoordinates =
                        new ArrayFloat(_discreteAxisMapBase.getBinRangeCoordinates());

                    int numCoordinateElements = 0;
                    if (binRangeCoordinates != null)
                        numCoordinateElements = binRangeCoordinates.getNumValues();

                    // Each bin contributes a low and a high range value, and n bin coordinates
                    // bound n-1 bins, so the values must number 2*(n-1). For example, 4
                    // coordinates give 3 bins and 6 range values. Any other count leaves the axis
                    // values empty rather than filling the array out of step with the range
                    // values.
                    if (_numRangeValues == 2 * (numCoordinateElements - 1))
                    {
                        // get the coord coordinate limits
                        ArrayFloat coordinateExtents =
                            new ArrayFloat(axisMap.getCoordinateExtents());

                        // if coordinate limits are identical do not construct axis.
                        if (!ComparePrecision.reallyIdenticalFloat(coordinateExtents.getValue(1),
                            coordinateExtents.getValue(0), 1.0f))
                        {
                            // Reset index
                            int axisCoordinatesIndex = 0;

                            // Currency here implies BigDecimal source data with currency style
                            // enabled. In that case only _currencyStart and _currencyEnd were set
                            // above, and the double _start and _end were not refreshed on this
                            // update.
                            if (_coordinate == AxisCoordinateEnum.CURRENCY)
                            {
                                // create array to hold output coordinates
                                _currencyBinRangeAxisValues = new ArrayBigDecimal(new Dimensions(_numRangeValues));

                                // Create the transform from coord  to currency axis coord. 
                                // Call formulas for currency transformed values X and currency transform factor F
                                // Cstart, Cend = Currency Axis coord limits
                                // Cmin, Cmax = Coordinate limits
                                // X = Cstart + F*(coord - Cmin)

                                // Call formula for the transformation in terms of the transformation factor 
                                // 
                                // F = (Cend - Cstart)/(Cmax - Cmin) = Currency Transformation factor.
                                // X = Cstart + (Cend - Cstart)( coord - Cmin )/( Cmax - Cmin ) 
                                // or
                                // X = ( Cstart - F*(Cmin) + F*(coord) ) : happens to be basis for implementation  

                                BigDecimal currencyTransformFactor = Common.rescale(
                                    this._currencyEnd.subtract(this._currencyStart).divide(
                                        new BigDecimal(coordinateExtents.getValue(1) - coordinateExtents.getValue(0)),
                                        28, BigDecimal.ROUND_HALF_UP));
                                // The transform is folded into X = F*coord + offset, with offset =
                                // Cstart - F*Cmin. For example, currency limits 100..200 over
                                // coordinates 0..10 give F = 10 and offset = 100, so coordinate
                                // 2.5 maps to 125. F is divided at scale 28, rounding half up, and
                                // then passed through Common.rescale.
                                BigDecimal offset =
                                    this._currencyStart.subtract(currencyTransformFactor
                                        .multiply(new BigDecimal(coordinateExtents.getValue(0))));

                                //for each bin  
                                for (int i1 = 0; i1 < numCoordinateElements - 1; i1++)
                                {
                                    // compute low limit 
                                    BigDecimal bigDecimalValue =
                                        currencyTransformFactor.multiply(new BigDecimal(binRangeCoordinates
                                            .getValue(i1)));
                                    // The write index advances twice per bin, low then high, so
                                    // bin i lands at slots 2i and 2i+1. The array was sized to
                                    // _numRangeValues, which the count check above makes equal to
                                    // 2*(n-1), so every slot is filled.
                                    _currencyBinRangeAxisValues.setValue(axisCoordinatesIndex++,
                                        bigDecimalValue.add(offset));

                                    // compute high/outer limit 
                                    BigDecimal bigDecimalValue2 =
                                        currencyTransformFactor.multiply(new BigDecimal(binRangeCoordinates
                                            .getValue(i1 + 1)));
                                    _currencyBinRangeAxisValues.setValue(axisCoordinatesIndex++,
                                        bigDecimalValue2.add(offset));
                                }

                                _numRangeAxisValues = _currencyBinRangeAxisValues.getNumValues();
                            }
                            else
                            // else not BigDecimal coordinate
                            {
                                // create array to hold output coordinates
                                _binRangeAxisValues = new ArrayDouble(new Dimensions(_numRangeValues));

                                // Create the transform from coord to axis coord. Call formulas X the axis coord, a the
                                // transformation factor
                                // start limit and end limit of axis are Astart, Aend
                                // min, max are coord low and high limits of coord of the coordinates for the axis
                                // coord is the coordinate.
                                // X = Astart + a*(coord - Amin)

                                // Call formula for the transformation (Aend - Astart)/(max - min) = transformation
                                // factor.
                                // X = Astart + (Aend - Astart)( coord - min )/( max - min )
                                // These equations are used for each one of  the axis coordinates.
                                // or
                                // X = Astart - (Aend - Astart)(min)/( max - min ) + (Aend - Astart)(coord)/( max - min
                                // )

                                double agAxisTransformFactor =
                                    (this._end - this._start) / (coordinateExtents.getValue(1) - coordinateExtents
                                        .getValue(0));

                                // This is the same folding as the currency branch: factor a = (end
                                // - start)/(max - min) and offset = start - a*min. For example,
                                // start 0 and end 50 over coordinates 1..6 give a = 10 and offset
                                // -10, so coordinate 3 maps to 20.
                                double agAxisOffset =
                                    this._start - (agAxisTransformFactor * coordinateExtents.getValue(0));

                                //for each bin  
                                for (int i1 = 0; i1 < numCoordinateElements - 1; i1++)
                                {
                                    // compute low limit 
                                    _binRangeAxisValues
                                        .setValue(axisCoordinatesIndex++,
                                            (agAxisTransformFactor * binRangeCoordinates.getValue(i1)) + agAxisOffset);

                                    // compute high/outer limit 
                                    _binRangeAxisValues.setValue(axisCoordinatesIndex++, (agAxisTransformFactor
                                        * binRangeCoordinates.getValue(i1 + 1) + agAxisOffset));
                                }

                                _numRangeAxisValues = _binRangeAxisValues.getNumValues();

                            }
                        }
                        else
                        // Nothing to draw, set number of axis values to zero.
                        {
                            // Equal coordinate limits would put a zero in the divisor of the
                            // transform factor, so no axis values are produced for them.
                            _numRangeAxisValues = 0;
                        }
                    }
                    else
                    // Invalid number of rangeCoordinates (or rangeValues), set number of axis values to zero.
                    {
                        _numRangeAxisValues = 0;
                    }
                }
                else
                // Not discrete axis map, set number of axis values to zero.
                {
                    _numRangeAxisValues = 0;
                }

                // construct a binned linear axis
                _type = AxisTypeEnum.BINNED;
            }
            else
            // else not a binned axis map or bin style is not enabled
            {
                _type = AxisTypeEnum.LINEAR;
            }

            // This format lookup is independent of bin style, so a binned map contributes its
            // formats whether it is drawn binned or linear.
            if (axisMap instanceof IBinnedAxisMapInfo) // is it a binned axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((IBinnedAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormatter().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((IBinnedAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormatter().updateNumberFormat(numberFormat);
                }
            }
            else if (axisMap instanceof ILinearAxisMapInfo) // is it a linear axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((ILinearAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormatter().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((ILinearAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormatter().updateNumberFormat(numberFormat);
                }
            }
            else if (axisMap instanceof IDiscreteAxisMapInfo) // is it a discrete axis map?
            {
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // do we need to set the currency format?
                    ICurrencyFormat currencyFormat = ((IDiscreteAxisMapInfo) axisMap).getCurrencyFormat();

                    if (currencyFormat != null)
                    {
                        // regardless of whether the currency style is enabled or not we need to update the cached
                        // currencyformat
                        this.getCurrencyFormatter().updateCurrencyFormat(currencyFormat);
                    }
                }

                // do we need to set the number format?
                INumberFormat numberFormat = ((IDiscreteAxisMapInfo) axisMap).getNumberFormat();

                if (numberFormat != null)
                {
                    this.getNumberFormatter().updateNumberFormat(numberFormat);
                }
            }
        }

        // handle the domain limits
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
            // further check while in currency mode
            if (ComparePrecision.reallyIdenticalDecimal(this._currencyStart, this._currencyEnd, BigDecimal.valueOf(1)))
            {
                // Start and end equal within tolerance give no usable range. They are rejected
                // with error 12 before anything is divided by the range.
                this.throwAxisException(AxisExceptions.E_IDENTICAL_LIMITS, this._currencyStart.toString(), this._currencyEnd.toString());
            }
            else
            {

                // use 1 percent of the range to check if start/end reasonably close to __start/end
                BigDecimal bigDecimal =
                    Common.rescale(this._currencyStart.subtract(this._currencyEnd).abs()
                        .movePointLeft(2));

                // A hundredth of the range is added to each end; movePointLeft(2) divides by 100.
                // If an end does not change by that amount within tolerance, the range is too
                // small for the magnitude of the values and error 12 follows. For example, limits
                // 100..300 give a step of 2.
                if (ComparePrecision.reallyIdenticalDecimal(this._currencyStart, this._currencyStart.add(bigDecimal),
                    BigDecimal.valueOf(1))
                    || ComparePrecision.reallyIdenticalDecimal(this._currencyEnd, this._currencyEnd.add(bigDecimal),
                        BigDecimal.valueOf(1)))
                {
                    this.throwAxisException(AxisExceptions.E_IDENTICAL_LIMITS, this._currencyStart.toString(), this._currencyEnd.toString());
                }
            }

            if (_type == AxisTypeEnum.LOG10) // check for log10 axis
            {
                // we are starting from scratch here, so don't check if values given during the update
                // but instead always calculate values based on given ranges.
                // Have to check the validity of the start and end parameters.
                if (this._currencyStart.compareTo(BigDecimal.valueOf(0)) <= 0)
                {
                    // Logarithms need strictly positive limits. A zero or negative start is
                    // reported as error 177 with "start"; the end is checked only after the start
                    // passes.
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE, this._currencyStart.toString(), "start");
                }
                else if (this._currencyEnd.compareTo(BigDecimal.valueOf(0)) <= 0)
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE, this._currencyEnd.toString(), "end");
                }
                else
                {
                    // Log10 is taken through doubleValue, so the currency log limits carry only
                    // double precision.
                    this._currencyLog10Start = new BigDecimal(Common.log10(this._currencyStart.doubleValue()));
                    this._currencyLog10End = new BigDecimal(Common.log10(this._currencyEnd.doubleValue()));
                }

                // further check while in log mode
                if (ComparePrecision.reallyIdentical(this._currencyLog10Start.doubleValue(),
                    this._currencyLog10End.doubleValue(), 1.0))
                {
                    // The equality and one-percent tests are repeated on the log limits. A linear
                    // range that passes may still give a log range that fails.
                    this.throwAxisException(AxisExceptions.E_IDENTICAL_LOG10_VALUES, Double.toString(this._currencyLog10Start.doubleValue()), Double
                        .toString(this._currencyLog10End.doubleValue()));
                }
                else
                {
                    BigDecimal bigDecimal =
                        Common.rescale(this._currencyLog10Start.subtract(this._currencyLog10End).abs()
                            .movePointLeft(2));

                    if (ComparePrecision.reallyIdentical(this._currencyLog10Start.doubleValue(), this._currencyLog10Start
                        .add(bigDecimal).doubleValue(), 1.0)
                        || ComparePrecision.reallyIdentical(this._currencyLog10End.doubleValue(), this._currencyLog10End
                            .add(bigDecimal).doubleValue(), 1.0))
                    {
                        this.throwAxisException(AxisExceptions.E_IDENTICAL_LOG10_VALUES, Double.toString(this._currencyLog10Start.doubleValue()), Double
                            .toString(this._currencyLog10End.doubleValue()));
                    }
                }
            }

            // Set the axle parameters
            _currencyAxleStart = _currencyStart;

            // The axle always spans the full domain just resolved; the same holds for _axleStart
            // and _axleEnd in the non-currency branch.
            _currencyAxleEnd = _currencyEnd;
        }
        else
        // else not currency
        {
            // further check that start/end is reasonably close to __start/end
            if (ComparePrecision.reallyIdentical(this._start, this._end, 1.0))
            {
                this.throwAxisException(AxisExceptions.E_IDENTICAL_LIMITS, Double.toString(this._start), Double.toString(this._end));
            }
            else
            {
                // use 1 percent of the range to check if start/end reasonably close to __start/end
                // AT PRESENT, I AM NOT WORRYING ABOUT EFFECTS OF LARGE OFFSET and RANGE!!
                double cpRange =
                    Math.abs(this._start - this._end)
                        / 100.0;

                // This is the same one-percent test done in double. For start 0 and end 200,
                // cpRange is 2, and each end must differ within tolerance from itself plus 2.
                if (ComparePrecision.reallyIdentical(this._start, this._start + cpRange, 1.0)
                    || ComparePrecision.reallyIdentical(this._end, this._end + cpRange, 1.0))
                {
                    this.throwAxisException(AxisExceptions.E_IDENTICAL_LIMITS, Double.toString(this._start), Double.toString(this._end));
                }
            }

            if (_type == AxisTypeEnum.LOG10) // check for log10 axis
            {
                // we are starting from scratch here, so don't check if values given during the update
                // but instead always calculate values based on given ranges.
                // Have to check the validity of the start and end parameters.
                if (this._start <= 0.0)
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE, Double.toString(this._start), "start");
                }
                else if (this._end <= 0.0)
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE, Double.toString(this._end), "end");
                }
                else
                {
                    this._log10Start = Common.log10(this._start);
                    this._log10End = Common.log10(this._end);
                }

                // further check while in log mode
                if (ComparePrecision.reallyIdentical(this._log10Start, this._log10End, 1.0))
                {
                    this.throwAxisException(AxisExceptions.E_IDENTICAL_LOG10_VALUES, Double.toString(this._log10Start), Double.toString(this._log10End));
                }
                else
                {
                    // use 1 percent of the range to check if start/end reasonably close to __start/end
                    // AT PRESENT, I AM NOT WORRYING ABOUT EFFECTS OF LARGE OFFSET and RANGE!!
                    double cpRange =
                        Math.abs(this._log10Start - this._log10End)
                            / 100.0;

                    if (ComparePrecision.reallyIdentical(this._log10Start, this._log10Start + cpRange, 1.0)
                        || ComparePrecision.reallyIdentical(this._log10End, this._log10End + cpRange, 1.0))
                    {
                        this.throwAxisException(AxisExceptions.E_IDENTICAL_LOG10_VALUES, Double.toString(this._log10Start), Double.toString(this._log10End));
                    }
                }
            }

            // Set the axle parameters
            _axleStart = _start;

            _axleEnd = _end;

        }

        // coordinate limits, used for domain padding
        coord = axisMap.getCoordinateExtents();

        // Domain padding is only used for non-discrete axis maps
        if (axisMap instanceof INonDiscreteAxisMap)
        {
            // Padding applies only to non-discrete maps. A padding that is virtually zero is
            // treated as none, which also skips the padding arithmetic below.
            nonDiscreteAxisMap = (INonDiscreteAxisMap) axisMap;

            // don't use domain padding if its value is virtually zero.
            if (Common.isZero(nonDiscreteAxisMap.getCoordinatePadding()))
            {
                nonDiscreteAxisMap = null;
            }
        }

        // compute x, y start and x,y end (always in workbox coordinates)
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            // The low and high limits of a plane are read at 3 - |plane| and 3 + |plane|. An X
            // axis runs from low to high x at the low y of its plane.
            _xStart = wbLimits[3 - Math.abs(_xPlane)];
            _yStart = wbLimits[3 - Math.abs(_yPlane)];
            _xEnd = wbLimits[3 + Math.abs(_xPlane)];
            _yEnd = wbLimits[3 - Math.abs(_yPlane)];

            // adjust the end points for domain padding
            if (nonDiscreteAxisMap != null)
            {
                // The workbox length per coordinate unit includes the padding on both sides. For
                // example, a workbox span of 1, coordinates 0..8 and padding 1 give 1/10 = 0.1 per
                // unit. Both ends then move in by 0.1, and the extension records that 0.1.
                double lengthInWorkboxUnits =
                    (_xEnd - _xStart)
                        / ((double) (coord.getValue(1) - coord.getValue(0)) + (2.0f * nonDiscreteAxisMap
                            .getCoordinatePadding()));
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * lengthInWorkboxUnits;
                _xStart = _xStart + delta;
                _xEnd = _xEnd - delta;
                _xAxleExtension = delta;
                _yAxleExtension = 0.0;
            }
            else
            {
                _xAxleExtension = 0.0;
                _yAxleExtension = 0.0;
            }
        }
        else
        {
            // A Y axis is fixed at the low x of its plane and runs from low to high y.
            _xStart = wbLimits[3 - Math.abs(_xPlane)];
            _yStart = wbLimits[3 - Math.abs(_yPlane)];
            _xEnd = wbLimits[3 - Math.abs(_xPlane)];
            _yEnd = wbLimits[3 + Math.abs(_yPlane)];

            // adjust the end points for domain padding
            if (nonDiscreteAxisMap != null)
            {
                double lengthInWorkboxUnits =
                    (_yEnd - _yStart)
                        / ((double) (coord.getValue(1) - coord.getValue(0)) + (2.0f * nonDiscreteAxisMap
                            .getCoordinatePadding()));
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * lengthInWorkboxUnits;
                _yStart = _yStart + delta;
                _yEnd = _yEnd - delta;
                _xAxleExtension = 0.0;
                _yAxleExtension = delta;
            }
            else
            {
                _xAxleExtension = 0.0;
                _yAxleExtension = 0.0;
            }
        }

        // Update the cross value.
        if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // With no cross set, the cross defaults to where the axis already sits across its
            // direction. It is stored as UNSET, so each update recomputes it.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _cross.setValue(new Double(_yStart), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _cross.setValue(new Double(_xStart), AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            // A cross set by the user moves both ends across the axis direction to that value,
            // which keeps the axis straight.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                // update _start and _end    for x direction axis
                _yStart = _cross.getValue().doubleValue();
                _yEnd = this._yStart;
            }
            else
            {
                // update _start and _end    for y direction axis
                _xStart = _cross.getValue().doubleValue();
                _xEnd = this._xStart;
            }
        }

        // Update the reference cross value.
        if (_referenceCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // The reference and tick-line crosses default to the cross resolved just above, so
            // this must follow the cross update.
            _referenceCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }

        // Update the tick line cross value.
        if (_tickLineCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _tickLineCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }

        // update the axis justification if it wasn't explicitly set by the user
        if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // get the limits across the axis direction
            double transposeCoord = 0.0;
            double center = 0.0;
            boolean leftJustify = true;

            // Justification picks a side from where the cross lies relative to the midpoint
            // between the plane's limits. The comparison flips with the plane's orientation and
            // again between X and Y axes.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                transposeCoord = wbLimits[3 - Math.abs(_yPlane)];
                center = wbLimits[3 + Math.abs(_yPlane)];
            }
            else
            {
                transposeCoord = wbLimits[3 - Math.abs(_xPlane)];
                center = wbLimits[3 + Math.abs(_xPlane)];
            }

            double midpoint = 0.5 * (transposeCoord + center);

            if (transposeCoord < center) // low side of window
            {
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    leftJustify = ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
                }
                else
                {
                    leftJustify = !ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
                }
            }
            else if (_direction.getValue() == AxisDirectionEnum.X)
            {
                leftJustify = ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            }
            else
            {
                leftJustify = !ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            }

            if (leftJustify)
            {
                _justification.setValue(AxisJustificationEnum.LEFT, AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _justification.setValue(AxisJustificationEnum.RIGHT, AttributeSourceModeEnum.UNSET);
            }
        }

        // update the axis length
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            // The length is measured after the padding and cross updates. All the size defaults
            // and checks that follow use it.
            _axleLength = java.lang.Math.abs(_xEnd - _xStart);
        }
        else
        {
            _axleLength = java.lang.Math.abs(_yEnd - _yStart);
        }

        // axle color
        if (_axleColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _axleColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // if end points are reasonably close.
        if (ComparePrecision.reallyIdentical(_axleLength, 0, 1.0))
        {
            // A zero-length axle is rejected with error 94 before the reference length is derived
            // from it.
            this.throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_axleLength));
        }

        // Call the special workbox routine for determining the reference axle length
        evaluateReferenceAxleLength(iContext, _axleLength, wbDim);

        // if end points are reasonably close again: check after evaluating the reference axle length
        if (ComparePrecision.reallyIdentical(_referenceAxleLength, 0, 1.0))
        {
            this.throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_referenceAxleLength));
        }

        // colormap value
        if (_colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _colorMapValue.setValue(AxisColorMapValueEnum.DOMAIN, AttributeSourceModeEnum.UNSET);
        }

        // determine the colormap input data type
        _colorMapInputDataType = double.class;
        // double is preferred. BigDecimal is tried only when the colormap rejects double, and
        // error 192 follows if the colormap accepts neither.
        if (!this.checkColorMapInputDataTypeSupport(_colorMapInputDataType))
        {
            _colorMapInputDataType = BigDecimal.class;
            if (!this.checkColorMapInputDataTypeSupport(_colorMapInputDataType))
            {
                this.throwAxisException(AxisExceptions.E_NUMERIC_INPUT_DATA_TYPE_MUST_BE_SUPPORTED, this._colorMap.getName());
            }
        }

        // check colormap value against data
        if (this._getColorMap() != null)
        {
            // When the colormap maps DOMAIN values, its input type must match the domain. A double
            // input with a currency domain, or a BigDecimal input with a non-currency domain, is
            // error 199. Without a colormap the check is skipped.
            if (((_colorMapInputDataType == double.class)
                && (_coordinate == AxisCoordinateEnum.CURRENCY) && (_colorMapValue.getValue() ==
                    AxisColorMapValueEnum.DOMAIN))
                || ((_colorMapInputDataType == BigDecimal.class)
                    && (_coordinate != AxisCoordinateEnum.CURRENCY) && (_colorMapValue.getValue() ==
                        AxisColorMapValueEnum.DOMAIN)))
            {
                this.throwAxisException(AxisExceptions.E_INCOMPATIBLE_COLORMAP_DATA_TYPES);
            }
        }

        this.checkColorMapOutputDataType();

        // Force the axle computation.
        _axleSpecified = true;

        // Construct the axle geometry (but no text).
        this.constructAxle();

        // compute the axis deviation angle from default. (used for computing text angles)
        _axisDeviationAngle = this.computeAxisDeviationAngle(iContext);

        // Compute the points-to-workbox factor for text.
        this.computePointsToWorkBoxUnitsFactor(iContext);

        // retrieve the minimum font size in points
        if (_minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {

            // Sizes are in points only for billboard text in FONT_SIZE mode, where the floor is 1.
            // Otherwise they are in workbox units with a floor of 5e-14 times the axle length, for
            // example 1e-13 for an axle of 2.
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points and not at all proportional to axle length in workboxes.
                _minimumFontSize.setValue(new Double(1.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                // text in workboxes and is proportional to axle length in workboxes by a factor 5e-14.
                _minimumFontSize.setValue(new Double(
                    5e-14 * _axleLength),
                    AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_minimumFontSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_AXIS_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text is proportional to axle length in workboxes by a factor 5e-14
                if (_minimumFontSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(AxisExceptions.E_AXIS_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
        }

        // retrieve the maximum font size in points
        if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) // If overridden by user
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_maximumFontSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_AXIS_MAXIMUM_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text is proportional to axle length in workboxes by a factor 5e-14
                if (_maximumFontSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(AxisExceptions.E_AXIS_MAXIMUM_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue().doubleValue()));
                }
            }
            // Only the minimum is clamped here. After this line min <= max, so the next line
            // leaves max as it was. For example, min 12 and max 10 both end as 10.
            _minimumFontSize.setValue(new Double(Math.min(_minimumFontSize.getValue().doubleValue(), _maximumFontSize
                .getValue().doubleValue())), _minimumFontSize.getLocalSourceMode());
            _maximumFontSize.setValue(new Double(Math.max(_minimumFontSize.getValue().doubleValue(), _maximumFontSize
                .getValue().doubleValue())), _maximumFontSize.getLocalSourceMode());
        }

        // does this axis map to an x coordinate
        double xytweakfactor = 1.0;

        if (this.domainAxisToWorkboxAxis(this.getAxis()) == AxisEnum.X)
        {
            Matrix4x4 mat = this._matrix.getMatrix();
            // For axes mapped to workbox x, the sizes below scale with the ratio of the matrix x
            // scale to its y scale. All other axes use 1.
            xytweakfactor = mat.getXScale() / mat.getYScale();
        }

        // retrieve the label size
        if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // _pointToWorkbox is computed by computePointsToWorkBoxUnitsFactor above, so that call
            // must stay ahead of the size defaults. The default label size is 5% of the reference
            // axle length times the tweak factor, never below the minimum font size. In FONT_SIZE
            // mode it is divided by _pointToWorkbox to give points. For example, a reference
            // length of 2 with factor 1 gives 0.1.
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode is denormalized with the factor _pointToWorkbox.
                _labelSize.setValue(new Double(Math
                    .max(
                        0.05
                            * xytweakfactor
                            * _referenceAxleLength
                            / _pointToWorkbox, _minimumFontSize.getValue().doubleValue())),
                    AttributeSourceModeEnum.UNSET);

            }
            else
            {
                // text is proportional to axle length in workboxes by a factor of 0.05.
                _labelSize.setValue(new Double(Math
                    .max(0.05 * xytweakfactor * _referenceAxleLength,
                        _minimumFontSize.getValue().doubleValue())), AttributeSourceModeEnum.UNSET);
            }

            if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) // If overridden by user
            {
                // A maximum set by the user caps the default label size after the minimum has been
                // applied.
                _labelSize.setValue(new Double(Math.min(_labelSize.getValue().doubleValue(), _maximumFontSize
                    .getValue().doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_labelSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
            else
            {
                // labelsize is proportional to axle length in workboxes by a factor 5e-14
                if (_labelSize.getValue().doubleValue() < 5e-14
                    * _axleLength)
                {
                    this.throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
        }

        double labelsize;
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
            && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
        {
            // text in points for this particular mode is denormalized with the factor _pointToWorkbox.
            if (_labelSize.getValue().doubleValue() > 0.5
                * xytweakfactor
                * _axleLength / _pointToWorkbox)
            {
                // A label larger than half the axle is error 13 unless the axis is binned. When
                // such a label is already at most 1 point, error 31 is raised with the axle length
                // instead.
                if (_labelSize.getValue().doubleValue() <= 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_AXLE_LENGTH_TOO_SHORT, Double.toString(_axleLength));
                }
                else if (_type != AxisTypeEnum.BINNED)
                {
                    this.throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_LARGE, Double.toString(_labelSize.getValue().doubleValue()));
                }
            }
            labelsize = _labelSize.getValue().doubleValue() * _pointToWorkbox;
        }
        else
        {
            // text is proportional to axle length in workboxes by a factor
            if (_labelSize.getValue().doubleValue() > 0.5
                * xytweakfactor
                * _axleLength
                && _type != AxisTypeEnum.BINNED)
            {
                this.throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_LARGE, Double.toString(_labelSize.getValue().doubleValue()));
            }
            // From here labelsize holds workbox units in both modes. The default axle width below
            // is the smaller of 0.3% of the reference axle length and a quarter of labelsize,
            // divided by _pointToWorkbox. For example, length 2 and labelsize 0.1 give 0.006
            // against 0.025, so 0.006 is used.
            labelsize = _labelSize.getValue().doubleValue();
        }

        // axle width
        if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {

            // smaller of a fraction of the reference axle length and a fraction of the label size
            _axleWidth.setValue(
                new Double(Math.min(0.003 * _referenceAxleLength,
                    labelsize * 0.25)
                    / _pointToWorkbox), AttributeSourceModeEnum.UNSET);

        }

        // currency decimal places
        if (this._coordinate == AxisCoordinateEnum.CURRENCY)
        {
            if (_currencyLabelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)// was default value
            {
                // The default decimal places come from the currency format and are set only in
                // currency mode.
                _currencyLabelDecimalPlaces.setValue(new Integer(this.getDecimalPlaces()),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // retrieve the major tick mark color
        if (_majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the major tick mark justification
        if (_majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (this._justification.getValue() == AxisJustificationEnum.LEFT)
            {
                _majorTickMarkJustification.setValue(AxisTickMarkJustificationEnum.LEFT,
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _majorTickMarkJustification.setValue(AxisTickMarkJustificationEnum.RIGHT,
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // linear specific update
        if (this._type == AxisTypeEnum.LINEAR)
        {
            // currency or non-currency style
            if (this._coordinate == AxisCoordinateEnum.CURRENCY)
            {
                // Only LINEAR axes get style validation here. BINNED checks its bin attributes,
                // and the remaining branches, reached by LOG10 axes, check the log10 patterns in
                // either currency or plain form.
                validateLinearCurrencyStyle();
            }
            else
            {
                validateLinearStyle();
            }
        }
        else if (this._type == AxisTypeEnum.BINNED)
        {
            // retrieve the label fitting
            if (_labelFitting.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure label fitting is of the right type (should never happen)
                if (!(_labelFitting.getValue() instanceof AxisLabelFittingEnum))
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LABEL_FITTING, _labelFitting.getValue().toString(), _labelFitting.getName());
                }
            }
            // End of labelfitting

            // make sure label alignment is of the right type (should never happen)
            if (!(_binLabelAlignment.getValue() instanceof AxisLabelAlignmentEnum))
            {
                this.throwAxisException(AxisExceptions.E_INVALID_LABEL_ALIGNMENT, _binLabelAlignment.getValue().toString(), _binLabelAlignment.getName());
            }

            // retrieve the interval label format if it wasn't explicitly set by the user
            if (_binLabelFormat.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (_numRangeLabels > 0)
                {
                    // The default format depends on whether bin labels exist and, when they do
                    // not, on the label alignment.
                    _binLabelFormat.setValue("%u", AttributeSourceModeEnum.UNSET);
                }
                else
                {
                    if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
                    {
                        _binLabelFormat.setValue("%s", AttributeSourceModeEnum.UNSET);
                    }
                    else
                    {
                        _binLabelFormat.setValue("%s - %e", AttributeSourceModeEnum.UNSET);
                    }
                }
            }

            // This guard matches the allocation condition above, so index _numRangeValues - 1
            // exists. With interval alignment the last range value is marked to be filtered out.
            if (_numRangeValues > 0 && _binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL)
            {
                _filterOutLabels[_numRangeValues - 1] = true; // last one needs filtering
            }
        } // end of binned axis specific update
        else if (this._coordinate == AxisCoordinateEnum.CURRENCY)
        {
            // log currency pattern attributes only used if _currencyStyleEnabled == true

            // retrieve the log currency major tick mark pattern
            if (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_currencyMajorTickMarkLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_PATTERN,
                        _currencyMajorTickMarkLog10Pattern.getValue().toString(),
                        _currencyMajorTickMarkLog10Pattern.getName());
                }
            }

            // retrieve the log currency label pattern
            if (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_currencyLabelLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_PATTERN,
                        _currencyLabelLog10Pattern.getValue().toString(),
                        _currencyLabelLog10Pattern.getName());
                }
            }
        } // end of currency specific update
        else
        // else NON-currency style
        {
            // retrieve the log major tick mark pattern
            if (_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_majorTickMarkLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_PATTERN,
                        _majorTickMarkLog10Pattern.getValue().toString(),
                        _majorTickMarkLog10Pattern.getName());
                }
            }

            // retrieve the label pattern
            if (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // make sure log10 pattern is of the right type (should never happen)
                if (!(_labelLog10Pattern.getValue() instanceof AxisLog10Enum))
                {
                    this.throwAxisException(AxisExceptions.E_INVALID_LOG10_PATTERN, _labelLog10Pattern.getValue().toString(), _labelLog10Pattern.getName());
                }
            }
        } // end log specific update

        // retrieve the minor tick mark color
        if (_minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the minor tick mark justification
        if (_minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickMarkJustification.setValue(_majorTickMarkJustification.getValue(),
                AttributeSourceModeEnum.UNSET);
        }

        // label actual format
        _labelActualFormat.setValue(_labelFormat.getValue());

        // label color
        if (_labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _labelTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // label justification
        if (_labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _labelJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // Label text angle (in terms of output space)
        double angle;
        if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _labelTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _labelTextAngle.setValue(new Double(-90.0), AttributeSourceModeEnum.UNSET);
            }

            // reverse label if it's upside down
            angle = this.normalizeAngle(_labelTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            // The output-space angle sums the text angle, the axis deviation and the output angle.
            // When it falls strictly between 90 and 270 degrees, 180 is added so the text is not
            // upside down.
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _labelTextAngle.setValue(new Double(_labelTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the label billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                // The billboard range restriction runs after the flip, so it may change the
                // flipped angle again.
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle.getValue();

                _labelTextAngle.setValue(new Double(this.restrictTextAngle(range, _labelTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        // label text alignment
        AxisTextAlignmentData labelTextAlignment = null;

        if ((_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            // Alignment is derived from the final angle, and only the halves still UNSET are
            // replaced; halves set by the user stay as they are.
            labelTextAlignment = this.getTextAlignment(AxisElementEnum.LABEL, _labelTextAngle.getValue()
                .doubleValue());

            if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelTextHorizontalAlignment.setValue(labelTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelTextVerticalAlignment.setValue(labelTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        _removeBehindAndObscuredLabels = false; // initialize
        // Any filtering mode other than NONE turns on removal of labels that are behind or
        // obscured.
        if (_labelFiltering.getValue() != LabelFilteringEnum.NONE)
        {
            _removeBehindAndObscuredLabels = true;
        }

        // unit color
        if (_unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _unitTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // unit justification
        if (_unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _unitJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // retrieve the unit size
        if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // Unit size defaults to the resolved label size, so this must follow the label sizing
            // above.
            _unitSize.setValue(new Double(_labelSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        }
        else
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_unitSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_UNIT_SIZE_TOO_SMALL, Double.toString(_unitSize.getValue().doubleValue()));
                }
            }
            else
            {
                // unit size in workboxes must not be zero
                if (_unitSize.getValue().doubleValue() == 0.0)
                {
                    this.throwAxisException(AxisExceptions.E_UNIT_SIZE_TOO_SMALL, Double.toString(_unitSize.getValue().doubleValue()));
                }
            }
        }

        // update the unit angle. This angle is relative to the canonical axis , the one created on an xy plane 
        // where axis length along positive x, perpendicular axis length along positive y
        if (_unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                _unitTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _unitTextAngle.setValue(new Double(-90.0), AttributeSourceModeEnum.UNSET);
            }

            // reverse unit if it's upside down
            angle = this.normalizeAngle(_unitTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _unitTextAngle.setValue(new Double(_unitTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the unit billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle.getValue();

                _unitTextAngle.setValue(new Double(this.restrictTextAngle(range, _unitTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        AxisTextAlignmentData unitTextAlignment = null;

        if ((_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            unitTextAlignment = this.getTextAlignment(AxisElementEnum.UNIT, _unitTextAngle.getValue().doubleValue());

            if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _unitTextHorizontalAlignment.setValue(unitTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _unitTextVerticalAlignment.setValue(unitTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // text color
        if (_textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _textTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // text justification
        if (_textJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _textJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // text size
        if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) // was SET_BY_USER
        {
            if ((_textMode.getValue() == TextModeEnum.BILLBOARD)
                && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            {
                // text in points for this particular mode
                if (_textSize.getValue().doubleValue() < 1.0)
                {
                    this.throwAxisException(AxisExceptions.E_TEXT_SIZE_TOO_SMALL, Double.toString(_textSize.getValue().doubleValue()));
                }
            }
            else
            {
                // text size in workboxes must not be zero
                if (_textSize.getValue().doubleValue() == 0.0)
                {
                    this.throwAxisException(AxisExceptions.E_TEXT_SIZE_TOO_SMALL, Double.toString(_textSize.getValue().doubleValue()));
                }
            }
        }

        // text angle (in terms of canonical axis)
        if (_textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            // Unlike labels and units, text defaults to 0 degrees for both axis directions.
            _textTextAngle.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);

            // reverse text if it's upside down
            angle = this.normalizeAngle(_textTextAngle.getValue().doubleValue() + _axisDeviationAngle + _outputAngle);
            if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            {
                _textTextAngle.setValue(new Double(_textTextAngle.getValue().doubleValue() + 180.0),
                    AttributeSourceModeEnum.UNSET);
            }

            // restrict the text billboard text angle to only the allowed range
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                BillboardTextAngleRangeEnum range =
                    (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle.getValue();

                _textTextAngle.setValue(new Double(this.restrictTextAngle(range, _textTextAngle.getValue()
                    .doubleValue())), AttributeSourceModeEnum.UNSET);
            }
        }

        // text horizontal and vertical alignments
        AxisTextAlignmentData textTextAlignment = null;

        if ((_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            || (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            textTextAlignment = this.getTextAlignment(AxisElementEnum.TEXT, _textTextAngle.getValue()
                .doubleValue());

            if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _textTextHorizontalAlignment.setValue(textTextAlignment.getTextHorizontalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }

            if (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _textTextVerticalAlignment.setValue(textTextAlignment.getTextVerticalAlignment(),
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // major tick line color
        if (_majorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickLineColor.setValue(_majorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // major tick line color style
        if (_majorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _majorTickLineColorStyle.setValue(_majorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // update the major tick line
        if (_direction.getValue() == AxisDirectionEnum.X) // horizontal axis
        {
            // since we have no interaction with the min and max locations, we can build the major
            // tick line geometry simply on an as-updated basis
            _majorTickLineXMin = wbLimits[3 - Math.abs(_xTickLinePlane)];
            // Tick lines run across the axis. An X axis gets tick lines at a fixed x spanning low
            // to high y, and a Y axis gets them at a fixed y spanning low to high x.
            _majorTickLineYMin = wbLimits[3 - Math.abs(_yTickLinePlane)];
            _majorTickLineXMax = wbLimits[3 - Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 + Math.abs(_yTickLinePlane)];
        }
        else
        // vertical axis
        {
            // since we have no interaction with the min and max locations, we can build the major
            // tick line geometry simply on an as-updated basis
            _majorTickLineXMin = wbLimits[3 - Math.abs(_xTickLinePlane)];
            _majorTickLineYMin = wbLimits[3 - Math.abs(_yTickLinePlane)];
            _majorTickLineXMax = wbLimits[3 + Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 - Math.abs(_yTickLinePlane)];
        }

        // minor tick line color
        if (_minorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickLineColor.setValue(_minorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // minor tick line color style
        if (_minorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // was default value
        {
            _minorTickLineColorStyle.setValue(_minorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        }

        // Minor tick lines share the major tick line geometry, so this must run after the major
        // tick lines are computed.
        _minorTickLineXMin = _majorTickLineXMin;
        _minorTickLineYMin = _majorTickLineYMin;
        _minorTickLineXMax = _majorTickLineXMax;
        _minorTickLineYMax = _majorTickLineYMax;

    }
	
	/**
	 * The label steps are read again after each increaseStepValue call in the overlap loop of
	 * analyseAxis.
	 */
	protected double _labelStep;

    /**
     * Picks start/end values and a label format for the axis, enlarging the step (or changing the
     * layout for BINNED) until testLabelOverlap reports no overlap. A final call with retry true
     * always ends each path that runs a test.
     */
    protected final void analyseAxis(Context context) {
        _labelCount = 0;
        // translateAttributes derives the default axle width from this value, so it holds whatever
        // the last analyseAxis call stored.
        _labelActualSize = _labelSize.getValue().doubleValue();

        if (_type == AxisTypeEnum.LINEAR || _type == AxisTypeEnum.LOG10) {
            setInitialStepValue();

            // minus is true for the major tick pass and false for the label passes, except in the
            // overlap loop, where increaseStepValue supplies it.
            boolean minus = true;
            if (_type == AxisTypeEnum.LINEAR) {
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    setStartEndValues((BigDecimal)_currencyMajorTickMarkStep.getValue(), minus); // currency
                }
                else {
                    setStartEndValues(_majorTickMarkStep.getValue().doubleValue(), minus);
                }
            }
            else {
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    AxisLog10Enum majorTickPattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
                    if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                        setStartEndValues(_currencyMajorTickMarkExponentStep, majorTickPattern, minus);
                    }
                    else {
                        // currency
                        setStartEndValues((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 
                            majorTickPattern, minus);
                    }
                }
                else {
                    AxisLog10Enum majorTickPattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
                    if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                        setStartEndValues(_majorTickMarkExponentStep, majorTickPattern, minus);
                    }
                    else {
                        setStartEndValues(_majorTickMarkLog10Step.getValue().doubleValue(), majorTickPattern, 
                            minus);
                    }
                }
            }
    
            // When the step values are invalid, the else branch below recomputes once and skips
            // step enlargement entirely.
            if (areValidStepValues()) {
                minus = false;
                // A label pattern only replaces the major tick start/end for LOG10 and only when
                // set locally. Otherwise the values from the major tick pass stand.
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    if ((_type == AxisTypeEnum.LOG10) &&
                        (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                    }
                }
                else {
                    if ((_type == AxisTypeEnum.LOG10) && 
                        (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_labelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_labelLog10Step, labelPattern, minus);
                    }
                }

                setOptimalLabelFormat();

                // The step is left alone only when resolution is COARSE and the user set the major
                // step locally. For LOG10 this also requires _linearLog.
                boolean findMajor = true;
                if (_type == AxisTypeEnum.LINEAR) {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        findMajor = ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) 
                            && (_currencyMajorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? false :
                            true;
                    }
                    else {
                        findMajor = ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
                            (_majorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? false : 
                            true;
                    }
                }
                else {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        findMajor = (_linearLog && (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
                            (_currencyMajorTickMarkLog10Step.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? 
                            false : true;
                    }
                    else {
                        findMajor = (_linearLog && (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
                            && (_majorTickMarkLog10Step.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? 
                            false : true;
                    }
                }

                if (findMajor) {
                    // keep enlarging the label step while the labels overlap
                    boolean retry = false;
                    // retry false marks an intermediate test whose result may cause the step to
                    // grow again.
                    boolean labelsAreAdjusted = testLabelOverlap(context, retry);

                    while (labelsAreAdjusted) {
                        // The returned flag decides the minus argument for the next start/end
                        // computation.
                        minus = increaseStepValue();
    
                        if (_type == AxisTypeEnum.LINEAR) {
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                setStartEndValues(_currencyLabelStep, minus); // currency
                            }
                            else {
                                setStartEndValues(_labelStep, minus);
                            }
                        }
                        else {
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                                if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                    setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                                }
                                else {
                                    // currency
                                    setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                                }
                            }
                            else {
                                AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                                if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                    setStartEndValues(_labelExponentStep, labelPattern, minus);
                                }
                                else {
                                    setStartEndValues(_labelLog10Step, labelPattern, minus);
                                }
                            }
                        }
    
                        if (areValidStepValues()) {
                            setOptimalLabelFormat();
                            retry = false;
                            labelsAreAdjusted = testLabelOverlap(context, retry);
                        }
                        else {
                            // The enlarged step gave invalid values, so the start/end values are
                            // still computed from it and a final retry pass is run.
                            if (_type == AxisTypeEnum.LINEAR) {
                                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                    setStartEndValues(_currencyLabelStep, minus); // currency
                                }
                                else {
                                    setStartEndValues(_labelStep, minus);
                                }
                            }
                            else {
                                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                    AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                                    if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                        setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                                    }
                                    else {
                                        // currency
                                        setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                                    }
                                }
                                else {
                                    AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                                    if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                        setStartEndValues(_labelExponentStep, labelPattern, minus);
                                    }
                                    else {
                                        setStartEndValues(_labelLog10Step, labelPattern, minus);
                                    }
                                }
                            }
    
                            setOptimalLabelFormat();
                            retry = true;
                            labelsAreAdjusted = testLabelOverlap(context, retry);
                            // The loop ends here whatever the final test returned, so an invalid
                            // step can never cause endless enlargement.
                            labelsAreAdjusted = false;
                        }
                    }

                    // A loop that ended on a retry false test gets one retry true pass, but only
                    // when obscured labels are removed or label extents are needed.
                    if (!retry && (_removeBehindAndObscuredLabels || _labelExtents)) {
                        testLabelOverlap(context, true);
                    }
                }
                else {
                    // The locally set coarse step is kept as given, so labels are tested once with
                    // no enlargement.
                    boolean retry = true;
                    testLabelOverlap(context, retry);
                }
            }
            else {
                // minus is still true here because it is only cleared on the valid path above.
                if (_type == AxisTypeEnum.LINEAR) {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        setStartEndValues((BigDecimal)_currencyMajorTickMarkStep.getValue(), minus); // currency
                    }
                    else {
                        setStartEndValues(_majorTickMarkStep.getValue().doubleValue(), minus);
                    }
                }
                else {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        AxisLog10Enum majorTickPattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
                        if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                            setStartEndValues(_currencyMajorTickMarkExponentStep, majorTickPattern, minus);
                        }
                        else {
                            // currency
                            setStartEndValues((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 
                                majorTickPattern, minus);
                        }
                    }
                    else {
                        AxisLog10Enum majorTickPattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
                        if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                            setStartEndValues(_majorTickMarkExponentStep, majorTickPattern, minus);
                        }
                        else {
                            setStartEndValues(_majorTickMarkLog10Step.getValue().doubleValue(), majorTickPattern, 
                                minus);
                        }
                    }
                }

                minus = false;
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    if ((_type == AxisTypeEnum.LOG10) &&
                        (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                    }
                }
                else {
                    if ((_type == AxisTypeEnum.LOG10) && 
                        (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_labelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_labelLog10Step, labelPattern, minus);
                    }
                }

                setOptimalLabelFormat();
                // Only this single retry pass runs, and the step is never enlarged on this path.
                testLabelOverlap(context, true);
            }
        }
        else if (_type == AxisTypeEnum.BINNED) {
            // BINNED axes have no step. Overlap is resolved by modifyLabelLayout until it returns
            // false or the labels fit.
            if (isValidToIterate()) {
                setOptimalLabelFormat();
    
                // keep changing the label layout while the labels overlap
                boolean retry = false;
                boolean labelsAreAdjusted = testLabelOverlap(context, retry);

                while (labelsAreAdjusted) {
                    // No further layout is available, so a last retry pass runs and the loop is
                    // forced to exit.
                    if (!modifyLabelLayout()) {
                        retry = true;
                        labelsAreAdjusted = testLabelOverlap(context, retry);
                        labelsAreAdjusted = false;
                    }
                    else {
                        setOptimalLabelFormat();
                        retry = false;
                        labelsAreAdjusted = testLabelOverlap(context, retry);
                    }
                }

                if (!retry && (_removeBehindAndObscuredLabels || _labelExtents)) {
                    testLabelOverlap(context, true);
                }
            }
            else {
                // When iteration is not valid, labels get one retry pass in their current layout.
                setOptimalLabelFormat();
                testLabelOverlap(context, true);
            }
        }
    }

    /**
     * Resets the per-call offsets, gaps and specified flags, sets a default axle width, then
     * translates each element's attributes.
     */
    protected final void translateAttributes(Context context) {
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

        double referenceAxleThickness;
        // In billboard FONT_SIZE mode the label size is scaled by _pointToWorkbox before use. In
        // every other mode it is used as is.
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && 
            (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {

            referenceAxleThickness = _labelActualSize * _pointToWorkbox;
        }
        else {
            referenceAxleThickness = _labelActualSize;
        }

        // The default is written back with source mode UNSET, so a later call still sees the
        // attribute as unset and recomputes it. A locally set width is never overwritten.
        if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // Example: reference length 1000 gives 3.0, thickness 8 gives 2.0, so the minimum is
            // 2.0. With _pointToWorkbox 0.5 the stored width is 4.0.
            _axleWidth.setValue(new Double(Math.min((_referenceAxleLength * 0.003), (referenceAxleThickness * 0.25)) /
                _pointToWorkbox), AttributeSourceModeEnum.UNSET);
        }

        translateMajorTickMarkAttributes();
        translateMinorTickMarkAttributes();
        translateAxisLabelAttributes(context);
        translateAxisUnitAttributes(context);
        translateAxisTextAttributes(context);
        translateMajorTickLineAttributes();
        translateMinorTickLineAttributes();
    }

  /*
   * if tick justification: left - top is user height right - bottom is user height center - top is user height/2
   * bottom is -user height/2; the default tick height is a fraction of the label font height
   */
  protected final void translateMajorTickMarkAttributes()
  {
    // In billboard mode with font-size sizing, the label size is scaled by _pointToWorkbox. In
    // every other mode it is used as is.
    double labelActualSize = 0;
    if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
    {
      labelActualSize = _labelActualSize * _pointToWorkbox;
    }
    else
    {
      labelActualSize = _labelActualSize;
    }

    int exP;

    // Non-linear types rebuild the tick array below, so the old array and count are dropped first.
    // The count is then incremented from zero as slots fill.
    if (_type != AxisTypeEnum.LINEAR)
    {
      _majorTickMarkData = null;
      _majorTickMarkDataCount = 0;
    }

    IDataMap colorMap = _getColorMap();

    // A colour-scaled axle with a colour map needs the tick sizes even when no tick element is
    // included.
    if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE

        || _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE

        || (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null))

    {
      // The default is 0.9 of the label size and is already in workbox units, so only a user-set
      // length is converted. For example, a label size of 10 gives a length of 9. It is written
      // back with UNSET so that it is recomputed on the next call.
      if ((_majorTickMarkLength).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkLength).setValue(new Double(0.9 * labelActualSize), AttributeSourceModeEnum.UNSET);
        _majorTickMarkActualLength = (_majorTickMarkLength).getValue().doubleValue();
      }
      else
      {
        _majorTickMarkActualLength = convertToWorkboxUnits((_majorTickMarkLength).getValue().doubleValue(), (DimensionUnitsEnum) (_majorTickMarkLengthUnits).getValue());
      }
      // Both the default and the user length go through the aspect-ratio adjustment.
      _majorTickMarkActualLength = adjustForAspectRatio(_majorTickMarkActualLength);

      if ((_majorTickMarkWidth).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkWidth).setValue(new Double((_axleWidth).getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
      }

      // This must follow the tick mark width default, because the line width falls back to that
      // width, which may itself have just defaulted to the axle width.
      if ((_majorTickLineWidth).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickLineWidth).setValue(new Double((_majorTickMarkWidth).getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
      }

      // The default clearance is a quarter of the length after aspect adjustment, so a length of 9
      // gives 2.25.
      if ((_majorTickMarkClearance).getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        (_majorTickMarkClearance).setValue(new Double(0.25 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
      }
      AxisMajorTickMarkLayoutEnum majorTickMarkLayout = null;
      if (_type == AxisTypeEnum.LINEAR) // linear
      {
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
          majorTickMarkLayout = (AxisMajorTickMarkLayoutEnum) _currencyMajorTickMarkLayout.getValue();
        }
        else
        {
          majorTickMarkLayout = (AxisMajorTickMarkLayoutEnum) _majorTickMarkLayout.getValue();
        }

        // NICE_START_END maps to START_REFERENCE_END_REFERENCE. A layout not listed here leaves
        // the base layout unchanged.
        if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||

            majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.NICE_START_END)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE);
        }
        else if (majorTickMarkLayout == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT);
        }

        // unset references default to the computed start and end values
        if (_coordinate == AxisCoordinateEnum.CURRENCY)
        {
          // The references are stored with UNSET, so they keep following the computed start and
          // end values on every call. They must be set after those values are known.
          if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkNormalizedFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
          }

          if (_currencyMajorTickMarkNormalizedSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
          }

          // The base step is read from the step attribute on every call. It has no default derived
          // here.
          _currencyMajorTickMarkBaseStep = (BigDecimal) _currencyMajorTickMarkStep.getValue();
        }
        else
        {
          if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
          }

          if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
          }
          if (_majorTickMarkNormalizedFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkNormalizedFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
          }

          if (_majorTickMarkNormalizedSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            _majorTickMarkNormalizedSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
          }

          _majorTickMarkBaseStep = (_majorTickMarkStep.getValue()).doubleValue();
        }
      }
      else if (_type == AxisTypeEnum.LOG10) // log10
      {
        // Unlike the linear case, the normalized references here are always overwritten with the
        // start and end values, whether or not the user set them.
        if (_linearLog) // linear log
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE);
          if (_coordinate == AxisCoordinateEnum.CURRENCY)
          {
            _currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkStartValue, AttributeSourceModeEnum.UNSET);
            _currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkEndValue, AttributeSourceModeEnum.UNSET);
            // Linear-log axes take their step from the log10 step attribute, not from the linear
            // step.
            _currencyMajorTickMarkBaseStep = (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
          }
          else
          {
            _majorTickMarkNormalizedFirstReference.setValue(new Double(_majorTickMarkStartValue), AttributeSourceModeEnum.UNSET);
            _majorTickMarkNormalizedSecondReference.setValue(new Double(_majorTickMarkEndValue), AttributeSourceModeEnum.UNSET);
            _majorTickMarkBaseStep = (_majorTickMarkLog10Step.getValue()).doubleValue();
          }
        }
        else
        {
          _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

          double yOffset = 0.0;
          double length = _majorTickMarkActualLength;

          // RIGHT draws the tick with negative length and LEFT with positive length. Any other
          // justification keeps the full length and shifts it down by half, so a length of 9 spans
          // -4.5 to 4.5.
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            length = -_majorTickMarkActualLength;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            length = _majorTickMarkActualLength;
          }
          else
          {
            yOffset = -_majorTickMarkActualLength / 2;
          }

          int maxCount;
          AxisLog10Enum log10Pattern;

          // number of decades covered by the axis
          if (_coordinate == AxisCoordinateEnum.CURRENCY)
          {
            exP = ComparePrecision.exponentOf(_currencyEnd) - ComparePrecision.exponentOf(_currencyStart);
            // abs keeps an axis whose end lies below its start from giving a negative decade
            // count. Equal exponents still give one decade.
            maxCount = Math.max(Math.abs(exP) + 1, 1);
            log10Pattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
          }
          else
          {
            exP = ComparePrecision.exponentOf(_end) - ComparePrecision.exponentOf(_start);
            maxCount = Math.max(Math.abs(exP) + 1, 1);
            log10Pattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
          }

          int count;

          if (log10Pattern == AxisLog10Enum.PATTERN_123456789)
          {
            // Each decade takes one more slot than the pattern has digits, and the maxCount - 1
            // boundaries shared by neighbouring decades are counted once. For example, maxCount 3
            // gives 10 * 3 - 2 = 28 slots here, and PATTERN_15 with maxCount 2 gives 3 * 2 - 1 =
            // 5.
            count = 10 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_12468)
          {
            count = 6 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_1247)
          {
            count = 5 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_136)
          {
            count = 4 * maxCount - (maxCount - 1);
          }
          else if (log10Pattern == AxisLog10Enum.PATTERN_15)
          {
            count = 3 * (maxCount) - (maxCount - 1);
          }
          else
          {
            // exponent step
            if (_coordinate == AxisCoordinateEnum.CURRENCY)
            {
              exP = (int) Math.ceil(2.0 + _currencyLog10End.subtract(_currencyLog10Start).abs().doubleValue()
                  / Common.log10(_currencyMajorTickMarkExponentStep.doubleValue()));
            }
            else
            {
              // The count is the log10 span divided by the log10 of the exponent step, plus 2 for
              // the ends, rounded up. For example, a span of 6 with step 100 gives ceil(2 + 6 / 2)
              // = 5.
              exP = (int) Math.ceil(2.0 + Math.abs(_log10End - _log10Start) / Common.log10(_majorTickMarkExponentStep));
            }
            count = exP;
          }

          // Every slot is filled with an object before the loop, so slots that no value reaches
          // are never null.
          _majorTickMarkData = new MajorTickMarkData[count];
          for (int i = 0; i < count; i++)
          {
            _majorTickMarkData[i] = new MajorTickMarkData();
          }

          boolean done = false;
          AxisElementData data = new AxisElementData();
          data.setElement(AxisElementEnum.MAJOR_TICK_MARK);

          double cornerValue;
          int exponents;
          BigDecimal currencyCornerValue;
          while (!done)
          {
            // The value read on the call that returns done is ignored, because only earlier calls
            // store anything.
            done = nextElementValue(data);
            cornerValue = data.getValue();
            currencyCornerValue = data.getCurrencyValue();
            exponents = data.getNumber();

            if (!done)
            {
              // getNumber is a 1-based slot number, so number n fills slot n - 1. Numbers above
              // count are dropped so the array is never overrun. Slots whose number never comes
              // keep their default MajorTickMarkData, and _majorTickMarkDataCount counts only
              // filled slots.
              if (count >= exponents)
              {
                int j = exponents - 1;

                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                  _majorTickMarkData[j].setCurrencyValue(currencyCornerValue);
                }
                else
                {
                  _majorTickMarkData[j].setValue2(cornerValue);
                }
                _majorTickMarkData[j].setLength(length);
                _majorTickMarkData[j].setYOffset(yOffset);
                _majorTickMarkDataCount++;
              }

            }
          }
        }
      }
      else
      {
        _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

        double length = _majorTickMarkActualLength;
        double yOffset = 0.0;

        // This uses the same justification rule as the log10 branch: negative for RIGHT, positive
        // for LEFT, and centred otherwise.
        if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
        {
          length = -_majorTickMarkActualLength;
        }
        else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
        {
          length = _majorTickMarkActualLength;
        }
        else
        {
          yOffset = -_majorTickMarkActualLength / 2;
        }

        // known number of tick marks
        _majorTickMarkData = new MajorTickMarkData[_numRangeValues];
        // Types other than linear and log10 have a known number of values, so the array is sized
        // by _numRangeValues.
        for (int i = 0; i < _numRangeValues; i++)
        {
          _majorTickMarkData[i] = new MajorTickMarkData();
        }

        // This starts at -1 so that the first pre-increment selects slot 0.
        int cornerIndex = -1;
        boolean done = false;
        double value;
        BigDecimal currencyValue;

        AxisElementData data = new AxisElementData();
        data.setElement(AxisElementEnum.MAJOR_TICK_MARK);

        while (!done)
        {
          done = nextElementValue(data);
          value = data.getValue();
          currencyValue = data.getCurrencyValue();
          if (!done)
          {
            cornerIndex++;

            // Values beyond _numRangeValues are skipped rather than stored.
            if (_numRangeValues > cornerIndex)
            {
              if (_coordinate == AxisCoordinateEnum.CURRENCY)
              {
                _majorTickMarkData[cornerIndex].setCurrencyValue(currencyValue);
              }
              else
              {
                _majorTickMarkData[cornerIndex].setValue2(value);
              }
              _majorTickMarkData[cornerIndex].setLength(length);
              _majorTickMarkData[cornerIndex].setYOffset(yOffset);
              _majorTickMarkDataCount++;
            }

          }
        }
      }

      double clearance = (_majorTickMarkClearance.getValue()).doubleValue();
      // Only a user-set clearance is converted and adjusted. The default comes from an already
      // adjusted length and would otherwise be scaled twice.
      if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
      {
        clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) (_majorTickMarkClearanceUnits.getValue()));
        clearance = adjustForAspectRatio(clearance);
      }

      if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
      {
        // On an X axis, RIGHT extends toward negative y and LEFT toward positive y. On other
        // directions the signs are swapped. Only the side that is written changes, and the
        // opposite offset and gap keep their previous values.
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            _yMinOffset = -_majorTickMarkActualLength;
            _yMinGap = -clearance;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            _yMaxOffset = _majorTickMarkActualLength;
            _yMaxGap = clearance;
          }
          else
          {
            // Centred ticks split both the length and the clearance evenly across the two sides.
            _yMinOffset = -_majorTickMarkActualLength / 2;
            _yMaxOffset = _majorTickMarkActualLength / 2;
            _yMinGap = -clearance / 2;
            _yMaxGap = clearance / 2;
          }
        }
        else
        {
          if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
          {
            _xMaxOffset = _majorTickMarkActualLength;
            _xMaxGap = clearance;
          }
          else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
          {
            _xMinOffset = -_majorTickMarkActualLength;
            _xMinGap = -clearance;
          }
          else
          {
            _xMinOffset = -_majorTickMarkActualLength / 2;
            _xMaxOffset = _majorTickMarkActualLength / 2;
            _xMinGap = -clearance / 2;
            _xMaxGap = clearance / 2;
          }
        }
      }
      // This is set only when the block above ran. Otherwise, the tick attributes and arrays are
      // left untouched.
      _majorTickMarkSpecified = true;
    }
  }

    /**
     * The starting value of the axis.
     */
    protected double                _start               = 0.0;
    /**
     * The ending value of the axis.
     */
    protected double                _end                 = 0.0;
    /**
     * The starting value of the axis in currency mode.
     */
    protected BigDecimal            _currencyStart       = null;
    /**
     * The ending value of the axis in currency mode.
     */
    protected BigDecimal            _currencyEnd         = null;

    /**
     * Whether the log axis is using "pseudolinear" values or not.
     */
    protected boolean               _linearLog           = false;

    /**
     * The minimum x offset of all axis elements, in workbox units.
     */
    protected double                _xMinOffset          = 0.0;
    /**
     * The minimum y offset of all axis elements, in workbox units.
     */
    protected double                _yMinOffset          = 0.0;
    /**
     * The maximum x offset of all axis elements, in workbox units.
     */
    protected double                _xMaxOffset          = 0.0;
    /**
     * The maximum y offset of all axis elements, in workbox units.
     */
    protected double                _yMaxOffset          = 0.0;
    /**
     * The minimum x distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _xMinGap             = 0.0;
    /**
     * The minimum y distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _yMinGap             = 0.0;
    /**
     * The maximum x distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _xMaxGap             = 0.0;
    /**
     * The maximum y distance between the starting point of the axis and that of the axis' elements.
     */
    protected double                _yMaxGap             = 0.0;

    /**
     * The magnitude of the major tick interval for log axes, expressed as a power of 10.
     */
    protected double                _majorTickMarkExponentStep;
    /**
     * The first major tick mark's index within the multiplication pattern for log axes.
     */
    protected int                   _majorTickMarkPatternIndex;
    /**
     * The decade of the first major tick, for log axes.
     */
    protected double                _majorTickMarkDecade;
    /**
     * The last major tick mark's index within the multiplication pattern for log axes.
     */
    protected int                   _majorTickMarkPatternLastIndex;
    /**
     * The decade of the last major tick, for log axes.
     */
    protected double                _majorTickMarkLastDecade;

    /**
     * The magnitude of the major tick interval for log axes, expressed as a power of 10, in
     * currency mode.
     */
    protected BigDecimal            _currencyMajorTickMarkExponentStep;
    /**
     * The decade of the first major tick, in currency mode for log axes.
     */
    protected BigDecimal            _currencyMajorTickMarkDecade;
    /**
     * The decade of the last major tick, in currency mode for log axes.
     */
    protected BigDecimal            _currencyMajorTickMarkLastDecade;
    /**
     * The major tick mark log 10 pattern attribute, for non-linear axes in currency mode.
     */
    protected AttributeEnum         _currencyMajorTickMarkLog10Pattern;

    /**
     * Translate minor tick mark attributes
     */
    protected final void translateMinorTickMarkAttributes()
    {
        int i = 0;
        // Stays true except on extended log axes, where it follows start against end.
        boolean isIncreasing = true;
        BigDecimal currencyExponentStep = null;
        double min1 = 0;
        AxisLog10Enum attrLog10Pattern;
        // Log axes rebuild the per-segment minor data below, so the list is emptied first. This
        // happens even when no minor element is drawn, which leaves such axes with no minor data;
        // linear axes keep whatever data they had.
        if( _type != AxisTypeEnum.LINEAR )
        {
            _minorTickMarkData = null;
            _minorTickMarkDataCount = 0;
        }
        IDataMap dm = this._getColorMap( );
        // Minor values are computed only when minor marks or minor tick lines are included, or
        // when a colour-scale axle has a colour map. Otherwise nothing below runs.
        if( _minorTickMarkElement.getValue( ) == AxisElementStatusEnum.INCLUDE ||
            _minorTickLineElement.getValue( ) == AxisElementStatusEnum.INCLUDE ||
            ( ( _axleColorStyle.getValue( ) == AxisColorStyleEnum.COLOR_SCALE ) && ( dm != null ) ) )
        {
            // A length not set on this attribute defaults to half the major tick's actual length.
            // It is stored with source mode UNSET, so it stays marked as a default, and since it
            // is already in workbox units no unit conversion applies to it.
            if( _minorTickMarkLength.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkLength.setValue( new Double( 0.5 * _majorTickMarkActualLength ),
                                                       AttributeSourceModeEnum.UNSET );
                _minorTickMarkActualLength = _minorTickMarkLength.getValue( ).doubleValue( );
            }
            else
            {
                _minorTickMarkActualLength =
                        convertToWorkboxUnits( _minorTickMarkLength.getValue( ).doubleValue( ),
                                               (DimensionUnitsEnum)_minorTickMarkLengthUnits.getValue( ) );
            }
            // Applies to both the defaulted and the converted length.
            _minorTickMarkActualLength = adjustForAspectRatio( _minorTickMarkActualLength );
            // Default width is half the major tick mark width, for example 2.0 gives 1.0.
            if( _minorTickMarkWidth.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkWidth.setValue( new Double( 0.5 * _majorTickMarkWidth.getValue( ).doubleValue( ) ),
                                              AttributeSourceModeEnum.UNSET );
            }
            // Must follow the width default above, because an unset minor tick line width copies
            // the minor tick mark width, whether defaulted or not.
            if( _minorTickLineWidth.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickLineWidth.setValue( new Double( _minorTickMarkWidth.getValue( ).doubleValue( ) ),
                                              AttributeSourceModeEnum.UNSET );
            }
            // Default clearance is a quarter of the final actual length, after the aspect
            // adjustment. For example, a major length of 0.08 gives a minor length of 0.04 and a
            // clearance of 0.01.
            if( _minorTickMarkClearance.getLocalSourceMode( ) == AttributeSourceModeEnum.UNSET )
            {
                _minorTickMarkClearance.setValue( new Double( 0.25 * _minorTickMarkActualLength ),
                                                  AttributeSourceModeEnum.UNSET );
            }
            if( _type == AxisTypeEnum.LINEAR )
            {
                // EXTENDED stores a fixed step of major step / (frequency + 1); for example, major
                // step 10 with frequency 4 gives step 2, which is four minor ticks per gap.
                // Otherwise only the per-gap count is used (NUMBER_STEP).
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        // A BigDecimal division needs an explicit scale, because a non-terminating
                        // quotient such as 10/3 would otherwise throw; this one uses 28 places
                        // rounded half up and then passes the result through Common.rescale.
                        _currencyMinorTickMarkStep = Common.rescale(
                                ( (BigDecimal)_currencyMajorTickMarkStep.getValue( ) ).divide(
                                        BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                    }
                    else
                    {
                        _minorTickMarkStep =
                                _majorTickMarkStep.getValue( ).doubleValue( ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                    }
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            else if( _type == AxisTypeEnum.LOG10 )
            {
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        // Equal start and end count as increasing. The direction decides which
                        // side each extension segment runs to and which log table is read first.
                        if( _currencyStart.compareTo( _currencyEnd ) <= 0 )
                        {
                            isIncreasing = true;
                        }
                        else
                        {
                            isIncreasing = false;
                        }
                    }
                    else
                    {
                        if( _start <= _end )
                        {
                            isIncreasing = true;
                        }
                        else
                        {
                            isIncreasing = false;
                        }
                    }
                    // A pseudolinear log axis gets an even step like a linear axis, taken from the
                    // log10 major step.
                    if( _linearLog )
                    {
                        if( _coordinate == AxisCoordinateEnum.CURRENCY )
                        {
                            _currencyMinorTickMarkStep = Common.rescale(
                                    ( (BigDecimal)_currencyMajorTickMarkLog10Step.getValue( ) ).divide(
                                        BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                        else
                        {
                            _minorTickMarkStep =
                                    _majorTickMarkLog10Step.getValue( ).doubleValue( ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                        _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                    }
                    else
                    {
                        int idx1, idx2;
                        int log10MinorTickValsIndex;
                        // One segment per gap between adjacent majors (count − 1), plus one
                        // extension segment at each end, gives count + 1; for example 3 majors
                        // give 2 inner gaps and 2 ends, so 4 slots. Only the first
                        // _minorTickMarkDataCount slots get filled, and with no majors the single
                        // slot stays unused.
                        _minorTickMarkData = new MinorTickMarkData[_majorTickMarkDataCount + 1];
                        for( idx1 = 0; idx1 < _minorTickMarkData.length; ++idx1 )
                        {
                            _minorTickMarkData[idx1] = new MinorTickMarkData( );
                        }
                        // AXIS_VALUE: minor ticks are given as explicit segments, each with a
                        // first value, a step and a count, instead of one global step.
                        _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE );
                        // Now, add minor extended ticks at intervals.

                        // Calculate the number of extended minor tick marks
                        if( _majorTickMarkDataCount != 0 )
                        {
                            double lowVal = 0, m = 0, log10MinMinorTickMarkExponentStep, log10MinorTickValue;
                            double highVal = 0;
                            double minorTickStep = 0;
                            BigDecimal lowValCurrency = null, highValCurrency = null, m_Currency = null, log10MinMinorTickMarkExponentStep_Currency,
                                    log10MinorTickValue_Currency = null;
                            int minTicksTemp;
                            // get the major tick value at the first index of
                            // major tick data
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                // The lower extension starts at the first major and uses its
                                // decade and pattern index to find where the preceding major would
                                // fall.
                                lowValCurrency = _majorTickMarkData[0].getCurrencyValue( );
                                m_Currency = _currencyMajorTickMarkDecade;
                                attrLog10Pattern = ( (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue( ) );
                            }
                            else
                            {
                                lowVal = _majorTickMarkData[0].getValue2( );
                                m = _majorTickMarkDecade;
                                attrLog10Pattern = ( (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue( ) );
                            }
                            // extend axis at 0th index for minor tick marks
                            i = _majorTickMarkPatternIndex;
                            // idx1 selects the row of NORMAL_LOG and REVERSED_LOG for this
                            // pattern, and i is the first major's position in that row.
                            idx1 = log10PatternToIndex( attrLog10Pattern );
                            // With PATTERN_1 the notional major before the first one is a power of
                            // ten one exponent step away, and nearestInteger absorbs rounding in
                            // log10. For example, first major 100 with exponent step 10 gives
                            // 10^(2 − 1) = 10 when increasing and 10^(2 + 1) = 1000 when
                            // decreasing.
                            if( attrLog10Pattern == AxisLog10Enum.PATTERN_1 )
                            {
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        min1 = Common.log10( lowValCurrency.doubleValue( ) );
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                    ( ComparePrecision.nearestInteger( min1 ) -
                                                     ComparePrecision.nearestInteger(
                                                      Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        min1 = Common.log10( lowVal );
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( min1 ) -
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        min1 = Common.log10( lowValCurrency.doubleValue( ) );
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                    ( ComparePrecision.nearestInteger( min1 ) +
                                                     ComparePrecision.nearestInteger(
                                                      Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        min1 = Common.log10( lowVal );
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( min1 ) +
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                            }
                            else // If not equal to 1
                            {
                                // Other patterns step one entry back along the pattern row within
                                // decade m. When the first major sits on the row's 1, the previous
                                // value comes from REVERSED_LOG's second entry with the decade
                                // divided by ten. Decreasing axes mirror this with the tables
                                // swapped and the decade raised.
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        // new BigDecimal(double) keeps the double's exact binary
                                        // value, so the checks against 10 and 1 go through
                                        // ComparePrecision rather than equals.
                                        log10MinorTickValue_Currency = new BigDecimal( NORMAL_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][i] ) );
                                        }
                                        else if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            // movePointLeft(1) divides the decade by ten exactly,
                                            // matching m / 10 in the double branch.
                                            m_Currency = m_Currency.movePointLeft( 1 );
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][log10MinorTickValsIndex] ) );
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][i] ) );
                                        }
                                    }
                                    else
                                    {
                                        log10MinorTickValue = NORMAL_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinorTickValue, 10.0, 1.0 ) )
                                        {
                                            i = i - 1;
                                            highVal = NORMAL_LOG[idx1][i] * m;
                                        }
                                        else if( ComparePrecision.reallyIdentical( log10MinorTickValue, 1.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m / 10;
                                            highVal = REVERSED_LOG[idx1][log10MinorTickValsIndex] * m;
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highVal = NORMAL_LOG[idx1][i] * m;
                                        }
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        log10MinorTickValue_Currency = new BigDecimal( REVERSED_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][i] ) );
                                        }
                                        else if( ComparePrecision.reallyIdenticalDecimal( log10MinorTickValue_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointRight( 1 );
                                            highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][log10MinorTickValsIndex] ) );
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][i] ) );
                                        }
                                    }
                                    else
                                    {
                                        log10MinorTickValue = REVERSED_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinorTickValue, 1.0, 1.0 ) )
                                        {
                                            i = i - 1;
                                            highVal = REVERSED_LOG[idx1][i] * m;
                                        }
                                        else if( ComparePrecision.reallyIdentical( log10MinorTickValue, 10, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m * 10;
                                            highVal = NORMAL_LOG[idx1][log10MinorTickValsIndex] * m;
                                        }
                                        else
                                        {
                                            i = i - 1;
                                            highVal = REVERSED_LOG[idx1][i] * m;
                                        }
                                    }
                                }
                            }
                            // Counts, up to the frequency, the ticks between the first major and
                            // the notional one before it, stopping at the first tick past _start.
                            minTicksTemp = 0;
                            // Count only the minor tick marks that lie inside the axis.
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                currencyExponentStep = Common.rescale(
                                        lowValCurrency.subtract( highValCurrency ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmallerDecimal( ( lowValCurrency.subtract( currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ),
                                                                                    _currencyStart,
                                                                                    BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreaterDecimal( ( lowValCurrency.add(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyStart, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            else
                            {
                                // Example: lowVal 100, highVal 10 and frequency 4 give step 18 and
                                // candidate ticks 82, 64, 46, 28. With _start at 50 the loop stops
                                // at 46, so 2 ticks are stored, starting at 64 with step 18.
                                minorTickStep = Math.abs( lowVal - highVal ) / ( ( _minorTickMarkFrequency.getValue( ).intValue( ) ) + 1 );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmaller( ( lowVal - idx2 * minorTickStep ), _start, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreater( ( lowVal + idx2 * minorTickStep ), _start, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            // An end segment is added only if at least one tick fits inside the
                            // axis, so the filled count can end up smaller than the array length.
                            if( minTicksTemp > 0 )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.subtract( currencyExponentStep.multiply(BigDecimal.valueOf(minTicksTemp ) ) ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.add( currencyExponentStep ) );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( currencyExponentStep );
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        // Every stored segment keeps its smallest tick as the
                                        // first value and a positive step, whatever the axis
                                        // direction. Here the ticks lie below the first major, so
                                        // the smallest is lowVal minus count times step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal - minTicksTemp * minorTickStep );
                                    }
                                    else
                                    {
                                        // Decreasing: the ticks are lowVal + k·step, so the
                                        // smallest of them is lowVal + step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal + minorTickStep );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep( minorTickStep );
                                }

                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( minTicksTemp );
                                _minorTickMarkDataCount++;
                            }
                            // One full segment per pair of adjacent majors, always holding exactly
                            // frequency ticks with step = gap / (frequency + 1). For example,
                            // majors 10 and 20 with frequency 4 give ticks 12, 14, 16 and 18.
                            for( idx2 = 0; idx2 < ( ( _majorTickMarkDataCount ) - 1 ); idx2++ )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( Common.rescale(
                                            _majorTickMarkData[idx2 + 1].getCurrencyValue( ).subtract( _majorTickMarkData[idx2].getCurrencyValue( ) ).abs( ).divide(
                                                BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) ) );
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(
                                                _majorTickMarkData[idx2].getCurrencyValue( ).add(
                                                        _minorTickMarkData[_minorTickMarkDataCount].getCurrencyStep( ) ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(
                                                _majorTickMarkData[idx2].getCurrencyValue( ).subtract(
                                                        _minorTickMarkData[_minorTickMarkDataCount].getCurrencyStep( ).multiply(BigDecimal.valueOf(
                                                    _minorTickMarkFrequency.getValue( ).intValue( ) ) ) ) );
                                    }
                                }
                                else
                                {
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep(
                                            Math.abs( _majorTickMarkData[idx2 + 1].getValue2( ) - _majorTickMarkData[idx2].getValue2( ) ) /
                                                 ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ) );

                                    if( isIncreasing )
                                    {
                                        // Increasing: the next major is larger, so the gap's
                                        // smallest tick is one step above this one.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue(
                                                _majorTickMarkData[idx2].getValue2( ) + _minorTickMarkData[_minorTickMarkDataCount].getStep( ) );
                                    }
                                    else
                                    {
                                        // Decreasing: the next major is smaller, so the gap's
                                        // smallest tick lies frequency steps below this major, for
                                        // example 20 − 4·2 = 12.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue(
                                                _majorTickMarkData[idx2].getValue2( ) -
                                                _minorTickMarkFrequency.getValue( ).intValue( ) *
                                                        _minorTickMarkData[_minorTickMarkDataCount].getStep( ) );
                                    }
                                }
                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( _minorTickMarkFrequency.getValue( ).intValue( ) );
                                _minorTickMarkDataCount++;
                            }
                            // Now handle the other end.
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                // The upper extension mirrors the lower one, starting from the
                                // last major with its decade and pattern index and counting ticks
                                // up to _end.
                                lowValCurrency = _majorTickMarkData[_majorTickMarkDataCount - 1].getCurrencyValue( );
                                m_Currency = _currencyMajorTickMarkLastDecade;
                            }
                            else
                            {
                                lowVal = _majorTickMarkData[_majorTickMarkDataCount - 1].getValue2( );
                                m = _majorTickMarkLastDecade;
                            }
                            i = _majorTickMarkPatternLastIndex;

                            // PATTERN_1 at this end: the next notional major is one exponent step
                            // further out. For example, last major 1000 with exponent step 10
                            // gives 10^(3 + 1) = 10000 when increasing and 10^(3 − 1) = 100 when
                            // decreasing.
                            if( attrLog10Pattern == AxisLog10Enum.PATTERN_1 )
                            {
                                if( isIncreasing )
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                                (ComparePrecision.nearestInteger( Common.log10( lowValCurrency.doubleValue( ) ) ) +
                                                  ComparePrecision.nearestInteger(
                                                   Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( Common.log10( lowVal ) ) +
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                                else
                                {
                                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                    {
                                        highValCurrency = BigDecimal.valueOf( 1 ).movePointRight(
                                            (ComparePrecision.nearestInteger( Common.log10( lowValCurrency.doubleValue( ) ) ) -
                                                  ComparePrecision.nearestInteger(
                                                   Common.log10( _currencyMajorTickMarkExponentStep.doubleValue( ) ) ) ) );
                                    }
                                    else
                                    {
                                        highVal =
                                                 Math.pow( 10,
                                                           ComparePrecision.nearestInteger( Common.log10( lowVal ) ) -
                                                                    ComparePrecision.nearestInteger( Common.log10( _majorTickMarkExponentStep ) ) );
                                    }
                                }
                            }
                            else // If not equal to 1
                            {
                                // Other patterns step to entry i + 1. When the last major sits on
                                // NORMAL_LOG's 10 (or on REVERSED_LOG's 1 for decreasing axes),
                                // the next value is entry 1 of the same row in the decade above
                                // (or below).
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        log10MinMinorTickMarkExponentStep_Currency = new BigDecimal( NORMAL_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinMinorTickMarkExponentStep_Currency, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointRight( 1 );
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highValCurrency = m_Currency.multiply( new BigDecimal( NORMAL_LOG[idx1][log10MinorTickValsIndex] ) );
                                    }
                                    else
                                    {
                                        log10MinMinorTickMarkExponentStep_Currency = new BigDecimal( REVERSED_LOG[idx1][i] );
                                        if( ComparePrecision.reallyIdenticalDecimal( log10MinMinorTickMarkExponentStep_Currency, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m_Currency = m_Currency.movePointLeft( 1 );
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highValCurrency = m_Currency.multiply( new BigDecimal( REVERSED_LOG[idx1][log10MinorTickValsIndex] ) );
                                    }
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        log10MinMinorTickMarkExponentStep = NORMAL_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinMinorTickMarkExponentStep, 10.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m * 10.0;
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highVal = NORMAL_LOG[idx1][log10MinorTickValsIndex] * m;
                                    }
                                    else
                                    {
                                        log10MinMinorTickMarkExponentStep = REVERSED_LOG[idx1][i];
                                        if( ComparePrecision.reallyIdentical( log10MinMinorTickMarkExponentStep, 1.0, 1.0 ) )
                                        {
                                            log10MinorTickValsIndex = 1;
                                            m = m / 10.0;
                                        }
                                        else
                                        {
                                            log10MinorTickValsIndex = i + 1;
                                        }
                                        highVal = REVERSED_LOG[idx1][log10MinorTickValsIndex] * m;
                                    }
                                }
                            }

                            // Counts, up to the frequency, the ticks beyond the last major,
                            // stopping at the first tick past _end.
                            minTicksTemp = 0;
                            if( _coordinate == AxisCoordinateEnum.CURRENCY )
                            {
                                currencyExponentStep = Common.rescale(
                                    lowValCurrency.subtract( highValCurrency ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallyGreaterDecimal( ( lowValCurrency.add(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyEnd, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) &&
                                            !ComparePrecision.reallySmallerDecimal( ( lowValCurrency.subtract(
                                             currencyExponentStep.multiply( BigDecimal.valueOf( idx2 ) ) ) ), _currencyEnd, BigDecimal.valueOf( 1 ) ) ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }
                            else
                            {
                                minorTickStep = Math.abs( lowVal - highVal ) / ( ( _minorTickMarkFrequency.getValue( ).intValue( ) ) + 1 );
                                if( isIncreasing )
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) ) &&
                                            !ComparePrecision.reallyGreater( ( lowVal + idx2 * minorTickStep ), _end, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                                else
                                {
                                    for( idx2 = 1; ( idx2 <= _minorTickMarkFrequency.getValue( ).intValue( ) ) &&
                                            !ComparePrecision.reallySmaller( ( lowVal - idx2 * minorTickStep ), _end, 1.0 ); ++idx2 )
                                        minTicksTemp++;
                                }
                            }

                            if( minTicksTemp > 0 )
                            {
                                if( _coordinate == AxisCoordinateEnum.CURRENCY )
                                {
                                    if( isIncreasing )
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.add( currencyExponentStep ) );
                                    }
                                    else
                                    {
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue( lowValCurrency.subtract( currencyExponentStep.multiply( BigDecimal.valueOf( minTicksTemp ) ) ) );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep( currencyExponentStep );
                                }
                                else
                                {
                                    if( isIncreasing )
                                    {
                                        // Increasing: the ticks lie above the last major, and the
                                        // smallest is lowVal + step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal + minorTickStep );
                                    }
                                    else
                                    {
                                        // Decreasing: the ticks lie below the last major, and the
                                        // smallest is lowVal minus count times step.
                                        _minorTickMarkData[_minorTickMarkDataCount].setFirstValue( lowVal - minTicksTemp * minorTickStep );
                                    }
                                    _minorTickMarkData[_minorTickMarkDataCount].setStep( minorTickStep );
                                }
                                _minorTickMarkData[_minorTickMarkDataCount].setNumber( minTicksTemp );
                                _minorTickMarkDataCount++;
                            }
                        }
                    }
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            else
            {
                // Any other axis type gets one even step, taken from the gap between the first two
                // majors, or from the whole span when there are fewer than two. For example, start
                // 0, end 100, one major and frequency 4 give 20.
                if( _minorTickMarkRange.getValue( ) == AxisMinorTickMarkRangeEnum.EXTENDED )
                {
                    if( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        if( _majorTickMarkDataCount > 1 )
                        {
                            _currencyMinorTickMarkStep = Common.rescale( _majorTickMarkData[1].getCurrencyValue( ).subtract( _majorTickMarkData[0].getCurrencyValue( ) ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                        else
                        {
                            _currencyMinorTickMarkStep = Common.rescale( _currencyEnd.subtract( _currencyStart ).abs( ).divide( BigDecimal.valueOf( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 ), 28, BigDecimal.ROUND_HALF_UP ) );
                        }
                    }
                    else
                    {
                        if( _majorTickMarkDataCount > 1 )
                        {
                            _minorTickMarkStep = Math.abs( _majorTickMarkData[1].getValue2( ) - _majorTickMarkData[0].getValue2( ) ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                        else
                        {
                            _minorTickMarkStep = Math.abs( _end - _start ) / ( _minorTickMarkFrequency.getValue( ).intValue( ) + 1 );
                        }
                    }
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP );
                }
                else
                {
                    _minorTickMarkStepLayout.setValue( AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP );
                }
            }
            // Only a locally set clearance is converted and aspect-adjusted. The default set above
            // is already in workbox units and derived from the adjusted length, so converting it
            // here would scale it a second time.
            double minorAxisClearance = _minorTickMarkClearance.getValue( ).doubleValue( );
            if( _minorTickMarkClearance.getLocalSourceMode( ) != AttributeSourceModeEnum.UNSET )
            {
                minorAxisClearance = convertToWorkboxUnits( minorAxisClearance,
                                                            (DimensionUnitsEnum)_minorTickMarkClearanceUnits.getValue( ) );
                minorAxisClearance = adjustForAspectRatio( minorAxisClearance );
            }
            // Only drawn minor marks widen the extents; minor tick lines alone do not. Extents
            // only grow, through min and max with what earlier elements set.
            if( _minorTickMarkElement.getValue( ) == AxisElementStatusEnum.INCLUDE )
            {
                // On an X axis ticks extend along y. RIGHT points them to negative y, LEFT to
                // positive y, and any other justification centres them with half the length on
                // each side.
                if( _direction.getValue( ) == AxisDirectionEnum.X )
                {
                    if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.RIGHT )
                    {
                        _yMinOffset = Math.min( -_minorTickMarkActualLength, _yMinOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMinGap = Math.min( -minorAxisClearance, _yMinGap );
                    }
                    else if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.LEFT )
                    {
                        _yMaxOffset = Math.max( _minorTickMarkActualLength, _yMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMaxGap = Math.max( minorAxisClearance, _yMaxGap );
                    }
                    else
                    {
                        // Centred ticks of length 0.04 reach 0.02 on either side.
                        _yMinOffset = Math.min( -_minorTickMarkActualLength / 2, _yMinOffset );
                        _yMaxOffset = Math.max( _minorTickMarkActualLength / 2, _yMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _yMinGap = Math.min( -minorAxisClearance / 2, _yMinGap );
                        _yMaxGap = Math.max( minorAxisClearance / 2, _yMaxGap );
                    }
                }
                else
                {
                    // Other directions extend ticks along x, with RIGHT toward positive x and LEFT
                    // toward negative x.
                    if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.RIGHT )
                    {
                        _xMaxOffset = Math.max( _minorTickMarkActualLength, _xMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMaxGap = Math.max( minorAxisClearance, _xMaxGap );
                    }
                    else if( _minorTickMarkJustification.getValue( ) == AxisTickMarkJustificationEnum.LEFT )
                    {
                        _xMinOffset = Math.min( -_minorTickMarkActualLength, _xMinOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMinGap = Math.min( -minorAxisClearance, _xMinGap );
                    }
                    else
                    {
                        _xMinOffset = Math.min( -_minorTickMarkActualLength / 2, _xMinOffset );
                        _xMaxOffset = Math.max( _minorTickMarkActualLength / 2, _xMaxOffset );
                        // So labels get clearance from the tick mark itself.
                        _xMinGap = Math.min( -minorAxisClearance / 2, _xMinGap );
                        _xMaxGap = Math.max( minorAxisClearance / 2, _xMaxGap );
                    }
                }
            }
            // Set only when the block above ran.
            _minorTickMarkSpecified = true;
        }
    }

    /** Character scalar axis label size actually used */
    protected double _labelActualSize;
    

  


    /**
     * Allocate label information.
     */
    protected final void translateAxisLabelAttributes (Context context) {
    	
    	
        // Allocate color map and related arrays needed for coloring labels
        IDataMap colorMap = null;

        //Allocate ArrayDouble and ArrayBigDecimal to use in color mapping
        Dimensions oneDimension = new Dimensions(1);
        ArrayDouble amplitudeArray = new ArrayDouble(oneDimension);
        ArrayBigDecimal currencyArray = new ArrayBigDecimal(oneDimension);
        
        ArrayColor colors = new ArrayColor(oneDimension);

        // Vertical and horizontal alignment attributes, set once and
        // reused for every label built in the loop below.
        AttributeEnum va = new  AttributeEnum("textVerticalAlignment");
        AttributeEnum ha = new  AttributeEnum("textHorizontalAlignment");

        // A color map is fetched only for COLOR_SCALE. Otherwise it stays null and flat color is
        // used.
        if (this._labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
            colorMap = _getColorMap();
        }

        // Determine points to use
        double ptscale = 1.0;
        if (this._textMode.getValue() == TextModeEnum.BILLBOARD &&
            this._billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
            // Only billboard text sized by font size needs the point-to-workbox scale. Otherwise
            // the label size is used as is.
            ptscale = this._pointToWorkbox;
        }
        double labelSize = ptscale * this._labelActualSize;
        double fontSize = this._labelActualSize;

        // Coordinate indices of the wall, used to shift the label backgrounds
        int a;
        // Subtracting one turns the wall table entries into the 0-based coordinate index passed to
        // PointFloat3.setValue below.
        int xwall = AxisBase.XWALL[this._wall] - 1;
        int ywall = AxisBase.YWALL[this._wall] - 1;

        // Insure label clearance is set.
        if (this._labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // The default clearance is a quarter of the label size, stored with UNSET source mode
            // so it stays a default. Because the mode stays UNSET, the unit conversion below is
            // skipped. labelSize already includes ptscale, so this default is in workbox units.
            this._labelClearance.setValue(new Double(0.25 * labelSize), AttributeSourceModeEnum.UNSET);
        }

        // If labelTextJustification is UNSET, set it to align with labelTextHorizontalAlignment.
        if (this._labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // An unset justification follows the horizontal alignment and is stored as UNSET, so
            // it remains a derived default.
            if (this._labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT) {
                this._labelTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            }
            else if (this._labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT) {
                this._labelTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            } else {
                this._labelTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
            }
        }


        // Local variables to support label attribute handling.
        String fontFamily;
        FontStyleEnum fontStyle;
        FontWeightEnum fontWeight;
        boolean underline;
        boolean strikethrough;

        // Determine label font attributes.
        // If set locally on the label use the label attributes,
        // otherwise the larger scope font attributes.
        if (this._labelFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Each label font attribute set locally overrides the axis-wide one independently.
            fontFamily = this._labelFontFamily.getValue();
        } else {
            fontFamily = this._fontFamily.getValue();
        }

        if (this._labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            fontStyle = (FontStyleEnum) this._labelFontStyle.getValue();
        } else {
            fontStyle = (FontStyleEnum) this._fontStyle.getValue();
        }

        if (this._labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            fontWeight = (FontWeightEnum) this._labelFontWeight.getValue();
        } else {
            fontWeight = (FontWeightEnum) this._fontWeight.getValue();
        }

        if (this._labelTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            underline = this._labelTextUnderlined.getValue().booleanValue();
        } else {
            underline = this._textUnderlined.getValue().booleanValue();
        }

        if (this._labelTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            strikethrough = this._labelTextStrikeThrough.getValue().booleanValue();
        } else {
            strikethrough = this._textStrikeThrough.getValue().booleanValue();
        }

        // Set default data structure count
        this._labelDataCount = 0;
        LabelUnitTextData [] labelData = null;

        // Only create label elements when required
        if (this._labelElement.getValue() == AxisElementStatusEnum.INCLUDE &&
            this._labelCount > 0) {

            // get the label data
            this._labelData = new LabelUnitTextData[this._labelCount];
            for (a = 0; a < this._labelCount; a++) {
                this._labelData[a] = new LabelUnitTextData();
            }
           
        	// Temporary arrays of points and axis label indexes used to filter labels
        	Dimensions dims = new Dimensions (0);
        	ArrayPointFloat3 pointArray = new ArrayPointFloat3(dims);
        	ArrayInt axisLabelIdx = new ArrayInt(dims);
          
            // Get label attributes used in loop
            va.setValue(this._labelTextVerticalAlignment.getValue());
            ha.setValue(this._labelTextHorizontalAlignment.getValue());
            double clearance = this._labelClearance.getValue().doubleValue();
            // Only a locally set clearance is in user units and needs converting. The derived
            // default above is already in workbox units.
            if (this._labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) this._labelClearanceUnits.getValue());
            }

            // Account for window aspect ratio
            clearance = adjustForAspectRatio(clearance);

            double v;

            // Determine if axis direction is along X device axis.
            if (this._direction.getValue() == AxisDirectionEnum.X) {
                // Axis runs along X device axis so label displacement is
                // in Y device coordinates.
                //
                // Set baseline based on the previous offset and the greater
                // of the clearance and the previous gap.
                if (this._labelJustification.getValue() == AxisJustificationEnum.RIGHT) {
                    // Determine baseline
                    v = this._yMinOffset + Math.min(-clearance, this._yMinGap) - this._labelMaxDisplacement;
                    // The new minimum offset is the labels' far edge. With _labelMinDisplacement
                    // -0.1 in the example above, it becomes -0.4. The next element stacks beyond
                    // that.
                    this._yMinOffset =  v + this._labelMinDisplacement;
                    // Store the gap as negative, because this side grows toward smaller Y. The
                    // next element compares against it with min.
                    this._yMinGap = -clearance;
                }

                else {
                    // Determine baseline
                    v = this._yMaxOffset + Math.max(clearance, this._yMaxGap) - this._labelMinDisplacement;
                    this._yMaxOffset =  v + this._labelMaxDisplacement;
                    this._yMaxGap = clearance;

                }
            }
            else {
                // Axis runs along Y device axis so label displacement is
                // in X device coordinates.
                //
                // Set baseline based on the previous offset and the greater
                // of the clearance and the previous gap.
                if (this._labelJustification.getValue() == AxisJustificationEnum.RIGHT) {
                    // Determine baseline
                    v = this._xMaxOffset + Math.max(clearance, this._xMaxGap) - this._labelMinDisplacement;
                    this._xMaxOffset =  v + this._labelMaxDisplacement;
                    this._xMaxGap = clearance;
                }
                else {
                    // Determine baseline
                    v = this._xMinOffset + Math.min(-clearance, this._xMinGap) - this._labelMaxDisplacement;
                    this._xMinOffset =  v + this._labelMinDisplacement;
                    this._xMinGap = -clearance;
                }
            }

            // Determine if rendering is to be a flat color or to be
            // determined by a color map and amplitude
            boolean flatColor = true;
            // Flat color is also used when the style is COLOR_SCALE but no color map is available.
            // This avoids calling mapValues on null.
            if (this._labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE &&
                colorMap != null) {
                flatColor = false;
            }

            // Walk the values determining the label data until no more values remain.
            boolean noMoreValues = false;
            int ip = -1;
            AxisElementData elementData = new AxisElementData();
            while (noMoreValues == false) {
                // Get next axis element value
                noMoreValues = nextElementValue(elementData);
                int binNumber = elementData.getNumber();
                double axisVal = elementData.getValue();
                BigDecimal BigDecimalVal = elementData.getCurrencyValue();

                // Exit if no more values were found.
                if (noMoreValues) {
                    break;
                }

                // ip starts at -1, so the first label is index 0. After the loop, ip + 1 is the
                // number of labels filled.
                ip++;

                // Has label coloring been specified (by a color map).
                if (flatColor) {
                    // Flat color, set text color to the default text color
                    this._labelData[ip].setColor(this._labelTextColor.getValue());
                    this._labelData[ip].setNull(false);
                }
                else {
                    // Use color map to determined label text color
                    ArrayColor mappedColors = null;
                    NullMask mappedColorsNullMask = null;
                    ArrayResult result = null;
                    
                    if (this._coordinate == AxisCoordinateEnum.CURRENCY){  
                                            
                    	// The one-element input array must match the map's input type, so currency
                    	// values can be fed as double and numeric values as BigDecimal. Both
                    	// arrays were allocated once and are overwritten for each label.
                    	if (this._colorMapInputDataType == double.class){
                    		// Set amplitude value and get corresponding colors
                    		amplitudeArray.setValue(0, AxisValueToColorMapInputDoubleValue(BigDecimalVal));
                    		result = colorMap.mapValues(amplitudeArray, null);
                    	} else {   
                    		//colorMap input data type is not double
                    		currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(BigDecimalVal));
                    		result = colorMap.mapValues(currencyArray, null);
                    	} //end of if/else                    	

                    } else {//coordinate is numeric
                    	
                    	if (this._colorMapInputDataType == double.class){
                    		// Set amplitude value and get corresponding colors
                    		amplitudeArray.setValue(0, AxisValueToColorMapInputDoubleValue( axisVal ) );                    		
                    		result = colorMap.mapValues(amplitudeArray,null);
                    	} else {   
                    		//colorMap input data type is not double
                    		currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue( axisVal ) );                    		
                    		result = colorMap.mapValues(currencyArray,null);
                    	} //end of if/else                    	
                    	
                    }
                    
                    mappedColors = (ArrayColor) result.getArray();
                    mappedColorsNullMask = result.getNullMask();
                    
                    this._labelData[ip].setColor(mappedColors.getValue(0));
                    // With no null mask, every mapped color counts as non-null.
                    if (mappedColorsNullMask != null) {
                        this._labelData[ip].setNull(mappedColorsNullMask.getNull(0));
                    }
                    else {
                        this._labelData[ip].setNull(false);
                    }
                }

                // Set Label data with attributes
                this._labelData[ip].setRelativeAngle(this._labelTextAngle.getValue().doubleValue());
                this._labelData[ip].setSize(fontSize);
                this._labelData[ip].setTextHorizontalAlignment((TextHorizontalAlignmentEnum) ha.getValue());
                this._labelData[ip].setTextVerticalAlignment((TextVerticalAlignmentEnum) va.getValue());
                this._labelData[ip].setTextJustification((TextJustificationEnum) this._labelTextJustification.getValue());
                this._labelData[ip].setFontFamily(fontFamily);
                this._labelData[ip].setFontStyle(fontStyle);
                this._labelData[ip].setFontWeight(fontWeight);
                this._labelData[ip].setTextUnderlined(underline);
                this._labelData[ip].setTextStrikeThrough(strikethrough);
                this._labelData[ip].setInclude(true);
                this._labelData[ip].setLevel(0);
                this._labelData[ip].setFormattedText(this._labelFormattedText);
                this._labelData[ip].setElement(AxisElementEnum.LABEL);

                // Find scalar axis location of label
                double sv;
                if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
                    if (this._type == AxisTypeEnum.LINEAR || this._type == AxisTypeEnum.BINNED) {
                        BigDecimal numerator = BigDecimalVal.subtract(this._currencyStart);
                        BigDecimal denominator = this._currencyEnd.subtract(this._currencyStart);
                        // Divides with 28 decimal places, rounding half up (mode 4). With start
                        // 100, end 200, value 150 and _axleLength 2, sv = 0.5 * 2 = 1.0. Equal
                        // start and end throw ArithmeticException.
                        sv = this._axleLength * numerator.divide(denominator , 28, 4 ).doubleValue();
                    }
                    else {
                        // The logarithm is taken in double and converted back to BigDecimal, so
                        // the currency value must be positive.
                        BigDecimal numerator = (new BigDecimal(Common.log10(BigDecimalVal.doubleValue()))).subtract(this._currencyLog10Start);
                        BigDecimal denominator = this._currencyLog10End.subtract(this._currencyLog10Start);
                        sv = this._axleLength * numerator.divide(denominator, 28, 4).doubleValue();
                    }
                } else {
                    if (this._type == AxisTypeEnum.LINEAR || this._type == AxisTypeEnum.BINNED) {
                        // Example: start 0, end 10, value 2.5 and _axleLength 4 give sv = 1.0.
                        // Equal start and end give an infinite or NaN position.
                        sv = this._axleLength * (axisVal - this._start) / (this._end - this._start);
                    }
                    else{
                        // Example: a range of 1 to 1000 gives log10 bounds 0 and 3, so the value
                        // 100 sits at two thirds of _axleLength.
                        sv = this._axleLength * (Common.log10(axisVal) - this._log10Start) / (this._log10End - this._log10Start);
                    }
                }

                if (this._type != AxisTypeEnum.BINNED) {
                    // Build text string
                    if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
                    	
                        // movePointLeft divides by ten to the power. With factor 1, power 3 and
                        // value 1234.5, the label shows 1.2345 before formatting.
                        BigDecimal scaledValue = ((BigDecimal) this._currencyLabelScaleFactor.getValue()).multiply(BigDecimalVal);
                        scaledValue = scaledValue.movePointLeft(this._currencyLabelPower.getValue().intValue());
                        scaledValue = Common.rescale(scaledValue);
                        this._labelData[ip].setString(formatCurrency(scaledValue, this._currencyLabelDecimalPlaces.getValue().intValue()));
                        
                    }
                    else {
                    	
                    	// axisVal is overwritten only after sv has been computed from the unscaled
                    	// value. Example: factor 1, power 3 and value 2500 give 2.5.
                    	axisVal =  this._labelScaleFactor.getValue().doubleValue() * axisVal / Math.pow(10, this._labelPower.getValue().intValue());
                    	this._labelData[ip].setString(formatNumber(axisVal, (AxisLabelFormatEnum)this._labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum)this._labelZeroFractions.getValue(), this._labelDecimalPlaces.getValue().intValue()));
                    
                    }
                    // Non-binned labels have no separate secondary text, so they repeat the
                    // primary text.
                    this._labelData[ip].setFullString(this._labelData[ip].getString());
                }
                else {
                    // Get label text for bin
                    StringLabel label = getBinLabel(binNumber);
                    this._labelData[ip].setString(label.text);
                    this._labelData[ip].setFullString(label.secondaryText);
                    // Bins map two to one onto range entries, clamped to the last range. With
                    // _numRangeValues 6, bin 5 gives min(2, 2) = 2 and bin 7 gives min(2, 3) = 2.
                    this._labelData[ip].setBinIndex(Math.min(this._numRangeValues / 2 - 1, binNumber / 2));
                }


                double x;
                double y;

                // sv runs along the axis and v across it at the baseline. The device axis of the
                // axis direction decides which one becomes x.
                if (this._direction.getValue() == AxisDirectionEnum.X) {
                    x = _xStart + sv;
                    y = _yStart + v;
                }
                else {
                    x = _xStart + v;
                    y = _yStart + sv;
                }

                // Maps the axis-plane point through the affine coefficients into the label's X and
                // Y.
                this._labelData[ip].setX( x * _a1 + y * _b1 + _c1);
                this._labelData[ip].setY( x * _a2 + y * _b2 + _c2);
                
                
             	// Reposition background if Label Extents is on
            	if (_labelExtents || _removeBehindAndObscuredLabels) {
                   if (this._labelData[ip].isInclude()){
                	   
	               	   // Shift the background corners by the label baseline offset
	               	   for (int c = 0; c < 4; c++) {
	               		   
	               		   // Each label needs four corner points in _labelBackground at index ip.
	               		   // The shift is applied to b, not written back into the list.
	               		   PointFloat3 b = new PointFloat3(this._labelBackground.get(ip).getValue(c));
	               		   
	               		   if (this._direction.getValue() == AxisDirectionEnum.X) {
	                   			// The baseline offset v is in Y for an X-direction axis and in X
	                   			// otherwise. It is applied along the matching wall coordinate.
	                   			b.setValue(ywall, (float) v + b.getValue(ywall));
	                    	} else {
	                    		b.setValue(xwall, (float) v + b.getValue(xwall));
	                    	}
	               		    
	               		   if (_labelExtents){
	               			 this._labelData[ip].setXBackgroundVertex(c, b.getValue(0));  // xCoord[c] = b.getValue(0)
	               			 this._labelData[ip].setYBackgroundVertex(c, b.getValue(1));  // yCoord[c] = b.getValue(1)
	               			 this._labelData[ip].setZBackgroundVertex(c, b.getValue(2));  // zCoord[c] = b.getValue(2)
	               		   }
	               	   
	               		   if (_removeBehindAndObscuredLabels){
	               			   //Add pointFloat3 to pointArray
	               			   pointArray.pushBack(b);
	               		   }
	               		   
	               	   }

	               	   if (_removeBehindAndObscuredLabels){
	               		   // Add current index to axisLabelIdx
	               		   axisLabelIdx.pushBack(ip);
	               	   }
               	   }
            	}



            }//end of while loop

            // Determine which labels to show/hide if removeBehindAndObscuredLabels is turned on
            if (_removeBehindAndObscuredLabels) {
            	
            	// Project the labels' world coordinates into window coordinates
            	this._polygonOverlapUtil.projectWorldCoordinatesToWindow(context, this._matrix.getMatrix(), pointArray );
            	
            	//clear boundingBoxes in PolygonOverlapUtil
            	this._polygonOverlapUtil.clearBoundingBoxes();
            	
            	// The steps run in order: project to window coordinates, clear, add, then filter.
            	// Clearing first keeps boxes from an earlier pass out of this filtering.
            	this._polygonOverlapUtil.addBoundingBoxes(pointArray, (LabelFilteringEnum) this._labelFiltering.getValue());                	
            	
            	//filter out behind and obscured labels
            	this._polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
            	
            	//get filterOutBoundingBoxes which contains the boolean array of extraneous labels
            	ArrayList<boolean []> filterOutBoundingBoxes = this._polygonOverlapUtil.getFilterOutBoundingBoxes();
            	
            	//check to see that filterOutBoundingBoxes contains some boundingboxes need to be removed.
            	if (filterOutBoundingBoxes.size()>0){

            		//loop through axisLabelIdx and set the nth labelData display to false as specified in filterOutBoundingBoxes
	                for (int n = 0; n < axisLabelIdx.getNumValues(); n++){
	                	// Only the first result array is read. n indexes the position in
	                	// axisLabelIdx, and the label index stored there is what gets hidden.
	                	if (filterOutBoundingBoxes.get(0)[n]){
	                		// not rendering the axis label if it is on the filterout list bounding boxes.
	                		this._labelData[axisLabelIdx.getValue(n)].setInclude(false);
	                	}
	                }
            		
            	}

            }
 
            // Stays 0 when no value was produced or labels were not included.
            this._labelDataCount = ip + 1;
            this._labelSpecified = true;
        }

    }

	protected AttributeString   _unit; // power of 10 to apply to the unit label (for large/small value scaling)
	protected AttributeString   _binLabelFormat; // power of 10 to apply to the unit label (for large/small value scaling)
	
	//------------------------------------------------------------------------------
	// Title: translateAxisUnitAttributes
	// Type: (Method)
	// Description: builds the unit text data for an axis: its text, font attributes,
	//    default position, extents and color.
	// Inputs:
	//   renderContext - used to measure the unit text extents
	// Outputs:
	//   _unitData, _unitDataCount and the default unit position, size and clearance
	//------------------------------------------------------------------------------
	protected final void
	   translateAxisUnitAttributes (Context renderContext)
	{
		Dimensions          dim;
		double           unitX, unitY; // middle of unit
		double           xShift, yShift;
		double           size, labelSize;
		double           angle;
		double			localDouble;
		ArrayPointFloat3    textExtents;
		IDataMap            colorMap = null;
		String              localFontFamily;
		FontStyleEnum       localFontStyle;
		FontWeightEnum      localFontWeight;
		boolean             localUnderlined, localStrikeThrough;
		AttributeEnum       _textVerticalAlignment = new AttributeEnum("textVerticalAlignment");
		AttributeEnum       _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment");

		int xIndex;
		int yIndex;
		int zIndex;

		// Wall component indices are converted to zero-based indices into PointFloat3.
		xIndex = AxisBase.XWALL[_wall] - 1;
		yIndex = AxisBase.YWALL[_wall] - 1;
		zIndex = AxisBase.ZWALL[_wall] - 1;
		
		// used for color mapping
		dim = new Dimensions(1);
		// One-element arrays for mapping the single unit position through the color map.
		ArrayDouble        doubleArray = new ArrayDouble(dim);
		ArrayBigDecimal    currencyArray = new ArrayBigDecimal(dim);
		ArrayColor		    colorArray = new ArrayColor(dim);

		xShift = 0.0;
		yShift = 0.0;
		
		if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
			_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
		{
			// In billboard font-size mode the label size is in points and is scaled to workbox
			// units. In other modes it is used as is.
			labelSize = _labelActualSize * _pointToWorkbox;
		}
		else
		{
			labelSize = _labelActualSize;
		}

		// set default unit font size
		size = _labelActualSize;
		// The color map is fetched only for COLOR_SCALE. If it is still null, the fixed unit color
		// is used.
		if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
		{
			colorMap = _getColorMap ();
		}


		// set defaults for unit size and clearance
		if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Defaults are stored with source mode UNSET so the attribute still reads as unset. A
			// user value then always wins, and the default is recomputed on each pass.
			_unitSize.setValue(new Double(size), AttributeSourceModeEnum.UNSET);
		}

		if (_unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
				_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			{
				// Clearance defaults to a quarter of the unit size, e.g. size 10 gives 2.5. In
				// billboard font-size mode that is in points, so it is scaled to workbox units.
				_unitClearance.setValue(new Double((0.25D * _unitSize.getValue().doubleValue() ) * _pointToWorkbox),
									AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_unitClearance.setValue(new Double( 0.25D * _unitSize.getValue().doubleValue()),
									AttributeSourceModeEnum.UNSET);
			}
		}

		// set unit text justification defaults
		if (_unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Justification follows horizontal alignment: LEFT to START, RIGHT to END, anything
			// else to MIDDLE.
			if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
			{
				_unitTextJustification.setValue(TextJustificationEnum.START,AttributeSourceModeEnum.UNSET);
			}
			else if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
			{
				_unitTextJustification.setValue(TextJustificationEnum.END,AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_unitTextJustification.setValue(TextJustificationEnum.MIDDLE,AttributeSourceModeEnum.UNSET);
			}
		}

		// Each font attribute uses the unit-specific value if set locally, otherwise the axis-wide
		// value.
		if (_unitFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontFamily = _unitFontFamily.getValue();
		}
		else
		{
			localFontFamily = _fontFamily.getValue();
		}

		if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontStyle = (FontStyleEnum) _unitFontStyle.getValue();
		}
		else
		{
			localFontStyle = (FontStyleEnum) _fontStyle.getValue();
		}

		if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontWeight = (FontWeightEnum) _unitFontWeight.getValue();
		}
		else
		{
			localFontWeight = (FontWeightEnum) _fontWeight.getValue();
		}
			
		if (_unitTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localUnderlined = _unitTextUnderlined.getValue().booleanValue();
		}
		else
		{
			localUnderlined = _textUnderlined.getValue().booleanValue();
		}
			
		if (_unitTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localStrikeThrough = _unitTextStrikeThrough.getValue().booleanValue();
		}
		else
		{
			localStrikeThrough = _textStrikeThrough.getValue().booleanValue();
		}
			
		
		// Cleared first so that any path that builds no unit leaves a count of 0. It is set to 1
		// only after the entry is complete.
		_unitDataCount = 0;
		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE)
		{
			int  localPower;

			// modify label text with power of 10
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				localPower = _currencyLabelPower.getValue().intValue();
			} else {
				localPower = _labelPower.getValue().intValue();
			}
			
			// A unit entry is made only when there is unit text, a unit, or a nonzero power to
			// show.
			if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ||
				localPower != 0 ||
				_unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)

			{

				_unitData = new LabelUnitTextData [1];
				_unitData[0] = new LabelUnitTextData();

				// if this is a binned axis, check if the bin label format contains the range conversion character.
				boolean applyPower = true;
				if (_type == AxisTypeEnum.BINNED)
				{
					// A binned axis shows the power only when its bin label format contains the
					// range conversion character.
					applyPower = hasRangeConversionCharacter(_binLabelFormat.getValue());
				}

				if (localPower != 0 && applyPower)
				{
					double	powerOfTen;
					AxisLabelFormatEnum labelFormat;
					AxisLabelZeroFractionsEnum zeroFractions;
					
					labelFormat = AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS;
					zeroFractions = AxisLabelZeroFractionsEnum.OMIT_ZEROS;
					
					// E.g. localPower 3 gives 1000.0, formatted without multipliers and placed
					// before _unitText or, failing that, _unit.
					powerOfTen = Math.pow(10.0D, (double) localPower);
					
					if ( _unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0) + _unitText.getValue());
					}
					else
					{
						if (_unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0) + _unit.getValue());
						}
						else
						{
							_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0));
						}
					}
				}
				else
				{
					if ( _unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						_unitData[0].setString(_unitText.getValue());
					}
					else
					{
						_unitData[0].setString(_unit.getValue());
					}
				}
				
				_unitData[0].setFullString(_unitData[0].getString());

				// translate _unitText
				if (_unitData[0].getString() != null && _unitData[0].getString().length() > 0)
				{
					// A null or empty string leaves _unitDataCount at 0, although _unitSpecified
					// is still set below.
					_unitFormattedText = hasFormattingTags(_unitData[0].getString());

					// Local working copies, because evaluateTextOrientationAlignment receives them
					// and they feed the context. The values stored in _unitData below are taken
					// before that call.
					_textVerticalAlignment.setValue(_unitTextVerticalAlignment.getValue()); // initial value
					_textHorizontalAlignment.setValue(_unitTextHorizontalAlignment.getValue());    // initial value
				
					_unitData[0].setRelativeAngle(_unitTextAngle.getValue().doubleValue());
					_unitData[0].setSize(_unitSize.getValue().doubleValue());
				
					_unitData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum) _textHorizontalAlignment.getValue());
					_unitData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum) _textVerticalAlignment.getValue());
					_unitData[0].setTextJustification((TextJustificationEnum) _unitTextJustification.getValue());
				
					_unitData[0].setFontFamily(localFontFamily);
					_unitData[0].setFontStyle(localFontStyle);
					_unitData[0].setFontWeight(localFontWeight);
					_unitData[0].setTextUnderlined(localUnderlined);
					_unitData[0].setTextStrikeThrough(localStrikeThrough);
					_unitData[0].setInclude(true);
					_unitData[0].setLevel(0);
					_unitData[0].setFormattedText(_unitFormattedText);

					_unitData[0].setElement(AxisElementEnum.UNIT);

					//determine unit position
					if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						if (_direction.getValue() == AxisDirectionEnum.X)
						{
							unitX = _xStart + _axleLength/2.0D;
						}
						else
						{	// y direction
							unitX = _xStart;
						}
					}
					else {
						unitX = _unitXPosition.getValue().doubleValue();
					}

					if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						if (_direction.getValue() == AxisDirectionEnum.X)
						{
							unitY = _yStart;
						}
						else
						{
							unitY = _yEnd;
						}
					}
					else
					{
						unitY = _unitYPosition.getValue().doubleValue();
					}

					// Measuring is needed only to store extents or to compute a default position.
					if (_unitExtents ||
						_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
						_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// measure the unit text extents
						double[] baseline = new double[3];
						double[] up = new double[3];

						angle = _unitTextAngle.getValue().doubleValue() + _outputAngle;

						// calculate labelTextAngle and text alignment
						evaluateTextOrientationAlignment(angle, up, baseline, _textHorizontalAlignment, _textVerticalAlignment);

						PointFloat3 textOrientation = new PointFloat3((float)baseline[0], (float)baseline[1], (float)baseline[2]);
						PointFloat3 textUp = new PointFloat3((float)up[0], (float)up[1], (float)up[2]);
						PointFloat3	locationOfText = new PointFloat3(0,0,0);
						// The anchor is written in the wall's component order, with depth at
						// _planeLevel.
						locationOfText.setValue(xIndex, (float)unitX);
						locationOfText.setValue(yIndex, (float)unitY);
						locationOfText.setValue(zIndex, (float)_planeLevel);

						// The finally block restores the context's font state even if measuring
						// throws.
						renderContext.saveFontAttributes();
						try
						{
							renderContext.setTextVerticalAlignment ((TextVerticalAlignmentEnum) _textVerticalAlignment.getValue());
							renderContext.setTextHorizontalAlignment ((TextHorizontalAlignmentEnum) _textHorizontalAlignment.getValue());
							setTextAttributesToContext(renderContext, AxisElementEnum.LABEL, 0,
											_unitFontFamily, _unitFontStyle, _unitFontWeight,
											_unitTextUnderlined, _unitTextStrikeThrough, _textMode, angle);

							// Billboard font-size mode sets a font size. The other modes set a
							// scale, and non-billboard text also needs explicit baseline and up
							// vectors.
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							{
								if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
								{
									renderContext.setFontSize(_unitSize.getValue().doubleValue());
								}
								else
								{
									renderContext.setTextScale(_unitSize.getValue().doubleValue());
								}
							}
							else
							{
								renderContext.setTextScale(_unitSize.getValue().doubleValue());
								renderContext.setTextBaselineVector(textOrientation);
								renderContext.setTextUpVector(textUp);
							}
							
							
							textExtents=renderContext.getTextExtents(_unitData[0].getString(), _unitFormattedText, locationOfText, null);
							
							if (_unitExtents)
							{
								// The four corners are stored before any default shift is applied.
								for (int i = 0; i < 4; i++)
								{
									_unitData[0].setXBackgroundVertex(i, textExtents.getValue(i).getValue(0));
									_unitData[0].setYBackgroundVertex(i, textExtents.getValue(i).getValue(1));
									_unitData[0].setZBackgroundVertex(i, textExtents.getValue(i).getValue(2));
								}
							}
						}
						finally
						{
							renderContext.restoreFontAttributes();
						}
						
						// In billboard mode the extents are rebuilt from the anchor and alignment,
						// and that rebuild uses the alignment stored in _unitData.
						if (_textMode.getValue() == TextModeEnum.BILLBOARD)
						{
							// relies on _unitData[0].getTextVerticalAlignment() to be set correctly.
							buildAxisTextExtents(locationOfText,
									             _unitData[0].getTextHorizontalAlignment(),
									             _unitData[0].getTextVerticalAlignment(),
												angle, _planeLevel, textExtents);
						}

						// Get text bounding box
						double unitMinHeight, unitMaxHeight;
						double unitMinLength, unitMaxLength;
						
						// intialize min and max to my first vertex
						unitMinHeight = unitMaxHeight = textExtents.getValue(0).getValue(yIndex);
						// Bounding box of the four text corners in the wall's own x and y
						// components.
						unitMinLength = unitMaxLength = textExtents.getValue(0).getValue(xIndex);

						for (int j=1; j<4; j++)
						{
							// evaluate min and max for heights
							unitMinHeight = Math.min(unitMinHeight, textExtents.getValue(j).getValue(yIndex));
							unitMaxHeight = Math.max(unitMaxHeight, textExtents.getValue(j).getValue(yIndex));

							// evaluate min and max for lengths
							unitMinLength = Math.min(unitMinLength, textExtents.getValue(j).getValue(xIndex));
							unitMaxLength = Math.max(unitMaxLength, textExtents.getValue(j).getValue(xIndex));

						}

						// calculate offsets from unit text x, y position including any adjustable angle
						double xLeft, xRight;
						double yBottom, yTop;
						// Offsets of the text box relative to its anchor, e.g. extents from 4 to
						// 10 with unitX 6 give xLeft -2 and xRight 4.
						xLeft = unitMinLength - unitX;
						yBottom = unitMinHeight - unitY;

						xRight = unitMaxLength - unitX;
						yTop = unitMaxHeight - unitY;

						// get labelClearance
						double labelClearance = 0.0D;
						labelClearance = _labelClearance.getValue().doubleValue() ;
						// Only a locally set clearance is converted. The defaults are already in
						// workbox units.
						if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							labelClearance = convertToWorkboxUnits(labelClearance, (DimensionUnitsEnum) _labelClearanceUnits.getValue());
						}

						// get unitClearance
						double unitClearance = 0.0D;
						unitClearance = _unitClearance.getValue().doubleValue() ;
						if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							unitClearance = convertToWorkboxUnits(unitClearance, (DimensionUnitsEnum) _unitClearanceUnits.getValue());
						}


						// test if need to translate unit text so it does not overlap axis label text (try nicer layout)
						if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() ==  AxisDirectionEnum.X)
							{
								// The X-direction default stays centered on the axle, so xShift is
								// 0 here.
								localDouble = _xStart + _axleLength/2.0D;
								xShift = localDouble - unitX;
								unitX  = localDouble;
							}
							else
							{ // y direction
								if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
								{
									// The unit is placed to the right of the ticks and labels:
									// tick length, twice the larger clearance and one label size.
									// Subtracting xLeft makes the text's left edge, not its
									// anchor, land there. E.g. tick 1, clearances 0.5, label 2,
									// xLeft -3 gives _xStart + 7.
									localDouble = _xStart + _majorTickMarkActualLength +
											2.0D * Math.max(labelClearance, unitClearance) +
											labelSize - (xLeft);
									xShift = localDouble - unitX;
									unitX = localDouble;
								}
								else
								{
									localDouble = _xStart - _majorTickMarkActualLength -
											2.0D * Math.max(labelClearance, unitClearance) -
											labelSize - (xRight);

									xShift = localDouble - unitX;
									unitX = localDouble;
								}
							}

							_unitXPosition.setValue(new Double(unitX),
										AttributeSourceModeEnum.UNSET);
						}

						if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() ==  AxisDirectionEnum.X)
							{   // since labels appear on min or max side you need to make sure you don't overlap any axis label extents on same side.
								if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// With RIGHT justification the unit is stacked below what
										// is already on the min side: past _yMinOffset, then the
										// larger gap, then its own top. Both the offset and the
										// gap are then advanced so a later element stacks below
										// the unit.
										localDouble = _yMinOffset + Math.min(_yMinGap, (-1.0D * unitClearance)) - (yTop);
										yShift = (_yStart + localDouble) - unitY;
										unitY  = _yStart + localDouble;
										_yMinOffset = (yBottom) + localDouble;
										_yMinGap = (-1.0D * unitClearance);
									}
								else
									{
										// Same stacking on the max side, placing the unit's bottom
										// beyond _yMaxOffset and then advancing the max offset and
										// gap.
										localDouble = _yMaxOffset + Math.max(_yMinGap, unitClearance) - (yBottom);
										yShift = (_yStart + localDouble) - unitY;
										unitY  = _yStart + localDouble;
										_yMaxOffset = (yTop) + localDouble;
										_yMaxGap = unitClearance;
									}
							}
							else
							{ // y direction axis is vertical.
								if (_textMode.getValue() == TextModeEnum.BILLBOARD)
								{
									if (_yPlane < 0)
									{
										// In billboard mode with _yPlane below zero, the top
										// offset is added instead of the negated bottom offset.
										localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (yTop);
									}
									else
									{
										localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (-yBottom);
									}
								}
								else
								{
									localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (-yBottom);
								}

								yShift = localDouble - unitY;
								unitY = localDouble;
							}

							_unitYPosition.setValue(new Double(unitY),
										AttributeSourceModeEnum.UNSET);
						}
						
						// if _unitExtents, recalculate unit extents after applying xshift and yshift.
						if (_unitExtents)
						{
							float xShifterPositionX, xShifterPositionY, xShifterPositionZ;
							for (int i = 0; i < 4; i++)
							{
								xShifterPositionX = _unitData[0].getXBackgroundVertex(i);
								xShifterPositionY = _unitData[0].getYBackgroundVertex(i);
								xShifterPositionZ = _unitData[0].getZBackgroundVertex(i);

										// using xIndex, yIndex, and zIndex, adjust x and y components of the
										// text extent rectangle.
								PointFloat3 localPoint = new PointFloat3(
									xShifterPositionX, xShifterPositionY, xShifterPositionZ);
										if (xIndex == 0) {
											localPoint.setValue(
											xIndex, localPoint.getValue(xIndex) + ((float)xShift));
										} else if (xIndex == 1) {
											localPoint.setValue(
											xIndex, localPoint.getValue(xIndex) + ((float)xShift));
										} else if (xIndex == 2) {
											localPoint.setValue(
											xIndex, localPoint.getValue(xIndex) + ((float)xShift));
										}

										if (yIndex == 0) {
											localPoint.setValue(
											yIndex, localPoint.getValue(yIndex) + ((float)yShift));
										} else if (yIndex == 1) {
											localPoint.setValue(
											yIndex, localPoint.getValue(yIndex) + ((float)yShift));
										} else if (yIndex == 2) {
											localPoint.setValue(
											yIndex, localPoint.getValue(yIndex) + ((float)yShift));
										}
										_unitData[0].setXBackgroundVertex(i, localPoint.getValue(0));
										_unitData[0].setYBackgroundVertex(i, localPoint.getValue(1));
										_unitData[0].setZBackgroundVertex(i, localPoint.getValue(2));
									}
						}
					} // if extents or a default position are needed
					
					// now get the correct color mapping for the position
					if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)
					{
						IDataMap    dataMap = null;
						ArrayResult localArrayResult = null;
						dataMap = colorMap;
					
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
						{
							BigDecimal minorLocation = null;

							if (_type == AxisTypeEnum.LOG10)
							{
								
								BigDecimal   logBigDecimal;
								   
								
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									// Currency value at the unit anchor is interpolated along the
									// axle in BigDecimal, with the division at scale 28 rounded
									// HALF_UP. For LOG10 the interpolation runs in log space and
									// is raised to a power of ten after, e.g. log endpoints 0 and
									// 2, axle 10, anchor 5 from the start gives 1, so 10.
									// _axleLength must be nonzero or the divide throws.
									logBigDecimal = _currencyLog10Start.add(Common.rescale(((_currencyLog10End.subtract(_currencyLog10Start)).multiply(
											new BigDecimal(unitX-_xStart))).divide(
												new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}
								else
								{
									logBigDecimal = _currencyLog10Start.add(Common.rescale(((_currencyLog10End.subtract(_currencyLog10Start)).multiply(
											new BigDecimal(unitY-_yStart))).divide(
												new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}

								// The log result passes through double here, so the mapped
								// currency value carries double precision only.
								minorLocation = new BigDecimal(Math.pow(10.0D, logBigDecimal.doubleValue()));

								
							}
							else
							{
																
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									minorLocation = _currencyStart.add(Common.rescale(((_currencyEnd.subtract(_currencyStart)).multiply(
												new BigDecimal(unitX-_xStart))).divide(
													new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

								}
								else
								{
									minorLocation = _currencyStart.add(Common.rescale(((_currencyEnd.subtract(_currencyStart)).multiply(
												new BigDecimal(unitY-_yStart))).divide(
													new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}
							}
							
							
							// The map's input type decides whether a double or a BigDecimal value
							// is passed.
							if (_colorMapInputDataType == Double.TYPE)
							{
								doubleArray.setValue(0, AxisValueToColorMapInputDoubleValue(minorLocation));
								localArrayResult = dataMap.mapValues(doubleArray, null);
							}
							else //  must be ...(BigDecimal.class)
							{
								currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(minorLocation));
								localArrayResult = dataMap.mapValues(currencyArray , null);
							}
								
						}
						else
						{
							if (_type == AxisTypeEnum.LOG10)
							{
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									localDouble = _log10Start + (_log10End - _log10Start) * (unitX-_xStart) / _axleLength;
								}
								else
								{
									localDouble = _log10Start + (_log10End - _log10Start) * (unitY-_yStart) / _axleLength;
								}

								localDouble = Math.pow(10.0D, localDouble);
							}
							else
							{
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									localDouble = _start + (_end - _start) * (unitX-_xStart) / _axleLength;
								}
								else
								{
									localDouble = _start + (_end - _start) * (unitY-_yStart) / _axleLength;
								}

							}

														
							// set color
							if (_colorMapInputDataType == Double.TYPE)
							{
								doubleArray.setValue(0, AxisValueToColorMapInputDoubleValue(localDouble));
								localArrayResult = dataMap.mapValues(doubleArray, null);
							}
							else
							{
								currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(localDouble));
								localArrayResult = dataMap.mapValues(currencyArray , null);
							}
														
						}
		
						// get the color value from localArrayResult using a cast
						colorArray = (ArrayColor) localArrayResult.getArray();
						// When no null mask is returned, the color is treated as not null.
						NullMask localNullMask = localArrayResult.getNullMask();
						_unitData[0].setColor(colorArray.getValue(0));
						if (localNullMask != null)
						{
							_unitData[0].setNull(localNullMask.getNull(0));
						}
						else
						{
							_unitData[0].setNull(false);
						}
					}
					else // a default unit text color which is independent of the colorScale attribute
					{
						// Fixed color, used when not in COLOR_SCALE or when no color map was
						// obtained.
						_unitData[0].setColor(_unitTextColor.getValue());
						_unitData[0].setNull(false);
						
					}


					// calculate direction axis to wall
					_unitData[0].setX(unitX * _a1 + unitY * _b1 + _c1);
					_unitData[0].setY(unitX * _a2 + unitY * _b2 + _c2);
						
					_unitDataCount = 1;

				} // if unit text properly defined
				
			} // if unit text properly defined

			// Set whenever the unit element is included, even when no unit entry was produced.
			_unitSpecified = true;
		
		} // end test on include unit text value

	}
	
	// --------------------------------------
	// Attribute Variables
	// --------------------------------------
	protected AttributeString _title;

protected final void translateAxisTextAttributes(Context context) {
    final int MAX_TEXT_INSTANCES = 1;
    double constTextSize = _labelActualSize;
    double textClearance;
    double textXPosition;
    double textYPosition;
    PointFloat3 baselineVector;
    PointFloat3 upVector;
    ArrayPointFloat3 textExtents;
    double xShiftToUnsetPos = 0.0;
    double yShiftToUnsetPos = 0.0;
    double textSize;
    String fontFamily;
    FontStyleEnum fontStyle;
    FontWeightEnum fontWeight;
    boolean underlined, strikeThrough;
    int i, ii;
    float workboxXPosition;
    float workboxYPosition;
    float workboxZPosition;
    double textXPositionBoundingBoxMin;
    double textXPositionBoundingBoxMax;
    double textYPositionBoundingBoxMin;
    double textYPositionBoundingBoxMax;
    double relXMin, relYMin, relXMax, relYMax;
    double gap;
    double value;
    // The wall tables hold 1-based component numbers, and subtracting one gives the 0-based index
    // into a PointFloat3.
    int xIndex = XWALL[_wall] - 1;
    int yIndex = YWALL[_wall] - 1;
    int zIndex = ZWALL[_wall] - 1;
    double minimumFontSize;
    String label;
    double angle;

    // Allocate arrays needed to support mapping data value to attribute value.
    // Note that we set up the arrays in case we need to use them but, to keep
    // performance up, we don't get the color map until we need it.
    Dimensions dims = new Dimensions(1);
    // Stays null unless the text is colored by the color scale, and the color block below checks
    // this as well.
    IDataMap map = null;
    // One-element arrays are reused to push a single value through the color map.
    ArrayDouble inputDataArrayAccess = new ArrayDouble(dims);
    ArrayBigDecimal inputCurrencyDataArrayAccess = new ArrayBigDecimal(dims);
    ArrayColor colorArrayAccess = new ArrayColor(dims);
    AttributeEnum verticalAligmentValue = new AttributeEnum("textVerticalAlignment");
    AttributeEnum horizontalAlignmentValue = new AttributeEnum("textHorizontalAlignment");

    // The color map is only needed when the text is colored by the color scale.
    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
        map = _getColorMap();
    }

    // If textSize not set use the constSize.
    if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _textSize.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED)
        _textSize.setValue(new Double(constTextSize), AttributeSourceModeEnum.UNSET);

    // If textClearance not set use quarter of the textSize
    if (_textClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        // In billboard font-size mode the text size is in points, so the quarter-size clearance is
        // scaled into workbox units, e.g. size 12 gives 3 times _pointToWorkbox. Otherwise the
        // size is already in workbox units.
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            _textClearance.setValue(new Double(0.25 * _textSize.getValue().doubleValue() * _pointToWorkbox), AttributeSourceModeEnum.UNSET);
        else
            _textClearance.setValue(new Double(0.25 * _textSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
    }

    // If the textJustification is not set we set it to middle, start or end depending on the horizontal alignment.
    if (_textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
            _textTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
        else if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
            _textTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
        else
            _textTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
    }
    // Determine some common attribute values
    if (_textFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontFamily = _textFontFamily.getValue();
    else
        fontFamily = _fontFamily.getValue();
    if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontStyle = (FontStyleEnum)_textFontStyle.getValue();
    else
        fontStyle = (FontStyleEnum)_fontStyle.getValue();
    if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontWeight = (FontWeightEnum)_textFontWeight.getValue();
    else
        fontWeight = (FontWeightEnum)_fontWeight.getValue();
    if (_textTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        underlined = _textTextUnderlined.getValue().booleanValue();
    else
        underlined = _textUnderlined.getValue().booleanValue();
    if (_textTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        strikeThrough = _textTextStrikeThrough.getValue().booleanValue();
    else
        strikeThrough = _textStrikeThrough.getValue().booleanValue();

    // Reset first so that a skipped or empty title leaves no stale count.
    _textDataCount = 0;

    if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE) {
        {
            // Explicit text takes precedence over the title attribute.
            if ((_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) || (_title.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {
                // There is a single title for the whole axis.

                _textData = new LabelUnitTextData[MAX_TEXT_INSTANCES];
                _textData[0] = new LabelUnitTextData();
                if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _textData[0].setString(_textText.getValue());
                else
                    _textData[0].setString(_title.getValue());
                _textData[0].setFullString(_textData[0].getString());
                label = _textData[0].getString();
                // A null or empty label leaves _textDataCount at 0, yet the element is still
                // marked specified below.
                if (label != null && label.length() > 0) {
                    // Text size, reduced below when auto-fitting the text into the viewport.
                    textSize = _textSize.getValue().doubleValue();

                    // Check if the font size is less then will allow (specified min size)
                    if (_minimumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && _minimumFontSize.getValue() != null)
                        minimumFontSize = _minimumFontSize.getValue().doubleValue();
                    else
                        minimumFontSize = 1.0;	// 1 is the smallest font size allowed (hardcoded value)

                    _textFormattedText = hasFormattingTags(_textData[0].getString());
                    verticalAligmentValue.setValue(_textTextVerticalAlignment.getValue());
                    horizontalAlignmentValue.setValue(_textTextHorizontalAlignment.getValue());

                    // We now create the vector of text as needed. The text will be output below.
                    _textData[0].setRelativeAngle(_textTextAngle.getValue().doubleValue());
                    _textData[0].setSize(textSize);
                    _textData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlignmentValue.getValue());
                    _textData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum)verticalAligmentValue.getValue());
                    _textData[0].setTextJustification((TextJustificationEnum)_textTextJustification.getValue());
                    _textData[0].setFontFamily(fontFamily);
                    _textData[0].setFontStyle(fontStyle);
                    _textData[0].setFontWeight(fontWeight);
                    _textData[0].setTextUnderlined(underlined);
                    _textData[0].setTextStrikeThrough(strikeThrough);
                    _textData[0].setInclude(true);
                    _textData[0].setCellIndex(0);
                    _textData[0].setFormattedText(_textFormattedText);
                    _textData[0].setElement(AxisElementEnum.TEXT);

                    // If position not set the title location at the center of the axle

                    if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                        // By default the title is centred along the axle in the axis direction and
                        // sits at the axle start in the other direction. Stacking below replaces
                        // the cross-axis value.
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            textXPosition = _xStart + _axleLength / 2.0;
                        else
                            textXPosition = _xStart;
                    }
                    else
                        textXPosition = _textXPosition.getValue().doubleValue();
                    if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            textYPosition = _yStart;
                        else
                            textYPosition = _yStart + _axleLength / 2.0;
                    }
                    else
                        textYPosition = _textYPosition.getValue().doubleValue();

                    // The extents are needed when requested or when a position has to be computed
                    if (_textExtents || (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
                        // Determine the baseline/up vector and calculate the text extents
                        double[] baseline, up;
                        baseline = new double[3];
                        up = new double[3];
                        // The output angle is added so the orientation, extents and viewport test
                        // match the text as drawn.
                        angle = _textTextAngle.getValue().doubleValue() + _outputAngle;
                        evaluateTextOrientationAlignment(angle, up, baseline, horizontalAlignmentValue, verticalAligmentValue);
                        baselineVector = new PointFloat3((float)baseline[0], (float)baseline[1], (float)baseline[2]);
                        upVector = new PointFloat3((float)up[0], (float)up[1], (float)up[2]);
                        PointFloat3 position = new PointFloat3(0, 0, 0);
                        // The position is built in the wall's own component order, with the plane
                        // level on the third component.
                        position.setValue(xIndex, (float)textXPosition);
                        position.setValue(yIndex, (float)textYPosition);
                        position.setValue(zIndex, (float)_planeLevel);

                        // Now save off the font attributes and begin the calculation of the text Extents
                        context.saveFontAttributes();
                        try {
                            boolean textExtentsFits;
                            // Autofit applies only to billboard text sized in font points whose
                            // size the user did not set. The same flag asks the viewport test to
                            // pad uniformly and keeps the warning below from being raised.
                            boolean padUniformly = _textMode.getValue() == TextModeEnum.BILLBOARD &&
                                    _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE &&
                                    _textSize.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
                            boolean checkTextExtentsFit = padUniformly;

                            // When auto-fitting, shrink the font size until the text fits the viewport
                            do {
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum)verticalAligmentValue.getValue());
                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlignmentValue.getValue());
                                setTextAttributesToContext(context, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle, _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, angle);

                                if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
                                        context.setFontSize(textSize);
                                    else
                                        context.setTextScale(textSize);
                                else {
                                    // Non-billboard text never autofits, so the attribute size
                                    // equals textSize here.
                                    context.setTextScale(_textSize.getValue().doubleValue());
                                    context.setTextBaselineVector(baselineVector);
                                    context.setTextUpVector(upVector);
                                }

                                textExtents = context.getTextExtents(_textData[0].getString(), _textFormattedText, position, null);

                                // Check that the text fits inside the viewport
                                textExtentsFits = doesTitleTextExentsFitViewport(context, padUniformly, angle, textExtents);

                                // If the user requested textExtents we update the text extents regardless
                                // of whether it fits or not. Note that the user will want
                                // the extremes which might not fit in the viewport.
                                if (_textExtents)
                                    for (ii = 0; ii < 4; ii++) {
                                        _textData[0].setXBackgroundVertex(ii, textExtents.getValue(ii).getValue(0));
                                        _textData[0].setYBackgroundVertex(ii, textExtents.getValue(ii).getValue(1));
                                        _textData[0].setZBackgroundVertex(ii, textExtents.getValue(ii).getValue(2));
                                    }

                                if (checkTextExtentsFit)
                                    if (textExtentsFits || (textSize < minimumFontSize)) {
                                        checkTextExtentsFit = false;	// turn off autofit mode
                                    }
                                    else {
                                        textSize = textSize - 1.0;
                                        _textData[0].setSize(textSize);
                                    }
                            } while (checkTextExtentsFit);
                            // If we couldn't fit the text and it was a non-default size throw a warning
                            if (!textExtentsFits && !padUniformly)
                                generateAxisException(AxisExceptions.E_TEXT_SIZE_TOO_BIG, Double.toString(textSize));
                        } finally {
                            context.restoreFontAttributes();
                        }

                        // Build the text extents for billboard text.
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                            buildAxisTextExtents(position, _textData[0].getTextHorizontalAlignment(), _textData[0].getTextVerticalAlignment(), angle, _planeLevel, textExtents);

                        // Bounding box of the text extents
                        textYPositionBoundingBoxMin = textYPositionBoundingBoxMax = textExtents.getValue(0).getValue(yIndex);
                        textXPositionBoundingBoxMin = textXPositionBoundingBoxMax = textExtents.getValue(0).getValue(xIndex);
                        for (i = 1; i < 4; i++) {
                            textYPositionBoundingBoxMin = Math.min(textYPositionBoundingBoxMin, textExtents.getValue(i).getValue(yIndex));
                            textYPositionBoundingBoxMax = Math.max(textYPositionBoundingBoxMax, textExtents.getValue(i).getValue(yIndex));
                            textXPositionBoundingBoxMin = Math.min(textXPositionBoundingBoxMin, textExtents.getValue(i).getValue(xIndex));
                            textXPositionBoundingBoxMax = Math.max(textXPositionBoundingBoxMax, textExtents.getValue(i).getValue(xIndex));
                        }

                        // Subtract the workbox location to find the extremes relative to the text position
                        relXMin = textXPositionBoundingBoxMin - textXPosition;
                        relYMin = textYPositionBoundingBoxMin - textYPosition;
                        relXMax = textXPositionBoundingBoxMax - textXPosition;
                        relYMax = textYPositionBoundingBoxMax - textYPosition;

                        // Add the clearance
                        textClearance = _textClearance.getValue().doubleValue();
                        // Only a user-set clearance needs unit conversion, because the default
                        // computed above is already in workbox units.
                        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                            textClearance = convertToWorkboxUnits(textClearance, (DimensionUnitsEnum)_textClearanceUnits.getValue());

                        // This aspect-adjusted clearance is used for the Y-side gaps as well as
                        // the X-side ones.
                        double textClearanceX = adjustForAspectRatio(textClearance);

                        if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                            if (_direction.getValue() == AxisDirectionEnum.X) {
                                xShiftToUnsetPos = _xStart + _axleLength / 2.0 - textXPosition;
                                textXPosition = _xStart + _axleLength / 2.0;
                            }
                            else {
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT) {
                                    // Right-justified text on a Y axis stacks outward on the max X
                                    // side. The gap is the larger of the clearance owed by the
                                    // previous item and this text's clearance. Subtracting relXMin
                                    // puts the text's near edge that gap beyond the current
                                    // offset. E.g. offset 2, gap 0.5, relXMin -1 and relXMax 1
                                    // give value 3.5, so the text spans 2.5 to 4.5 past _xStart
                                    // and 4.5 becomes the new offset.
                                    gap = Math.max(_xMaxGap, textClearanceX);
                                    value = _xMaxOffset + gap - relXMin;
                                    // The shift records how far the final position moved from the
                                    // one the extents were measured at, so the stored extents can
                                    // be moved with it.
                                    xShiftToUnsetPos = _xStart + value - textXPosition;
                                    textXPosition = _xStart + value;
                                    _xMaxOffset = value + relXMax;
                                    _xMaxGap = textClearanceX;
                                }
                                else {
                                    // This mirrors the max side. Min-side gaps are kept negative,
                                    // so Math.min picks the wider one, and subtracting relXMax
                                    // puts the text's far edge below the current min offset.
                                    gap = Math.min(_xMinGap, -textClearanceX);
                                    value = _xMinOffset + gap - relXMax;
                                    xShiftToUnsetPos = _xStart + value - textXPosition;
                                    textXPosition = _xStart + value;
                                    _xMinOffset = value + relXMin;
                                    _xMinGap = -textClearanceX;
                                }
                            }
                            // The derived position is written back as UNSET so it stays a default
                            // for the next pass.
                            _textXPosition.setValue(new Double(textXPosition), AttributeSourceModeEnum.UNSET);
                        }
                        if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                            if (_direction.getValue() == AxisDirectionEnum.X) {
                                // For an X axis, right justification stacks the text on the min Y
                                // side and any other justification on the max Y side, with the
                                // same offset and gap rules as for the X side.
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT) {
                                    gap = Math.min(_yMinGap, -textClearanceX);
                                    value = _yMinOffset + gap - relYMax;
                                    yShiftToUnsetPos = _yStart + value - textYPosition;
                                    textYPosition = _yStart + value;
                                    _yMinOffset = value + relYMin;
                                    _yMinGap = -textClearanceX;
                                }
                                else {
                                    gap = Math.max(_yMaxGap, textClearanceX);
                                    value = _yMaxOffset + gap - relYMin;
                                    yShiftToUnsetPos = _yStart + value - textYPosition;
                                    textYPosition = _yStart + value;
                                    _yMaxOffset = value + relYMax;
                                    _yMaxGap = textClearanceX;
                                }
                            }
                            else {
                                yShiftToUnsetPos = _yStart + _axleLength / 2.0 - textYPosition;
                                textYPosition = _yStart + _axleLength / 2.0;
                            }
                            _textYPosition.setValue(new Double(textYPosition), AttributeSourceModeEnum.UNSET);
                        }

                        // Shift the text Extents to the new position
                        if (_textExtents)
                            for (i = 0; i < 4; i++) {
                                workboxXPosition = _textData[0].getXBackgroundVertex(i);
                                workboxYPosition = _textData[0].getYBackgroundVertex(i);
                                workboxZPosition = _textData[0].getZBackgroundVertex(i);
                                PointFloat3 pos = new PointFloat3(workboxXPosition, workboxYPosition, workboxZPosition);
                                if (xIndex == 0)
                                    pos.setValue(xIndex, workboxXPosition + (float)xShiftToUnsetPos);
                                else if (xIndex == 1)
                                    pos.setValue(xIndex, workboxYPosition + (float)xShiftToUnsetPos);
                                else if (xIndex == 2)
                                    pos.setValue(xIndex, workboxZPosition + (float)xShiftToUnsetPos);
                                if (yIndex == 0)
                                    pos.setValue(yIndex, workboxXPosition + (float)yShiftToUnsetPos);
                                else if (yIndex == 1)
                                    pos.setValue(yIndex, workboxYPosition + (float)yShiftToUnsetPos);
                                else if (yIndex == 2)
                                    pos.setValue(yIndex, workboxZPosition + (float)yShiftToUnsetPos);
                                _textData[0].setXBackgroundVertex(i, pos.getValue(0));
                                _textData[0].setYBackgroundVertex(i, pos.getValue(1));
                                _textData[0].setZBackgroundVertex(i, pos.getValue(2));
                            }
                    }

                    // Update the color value of the title
                    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && map != null) {

                        // Map the position of the title back to a value on the axis
                        double titleValue = 0;
                        BigDecimal titleCurrencyValue = null;
                        ArrayResult colorResult = null;
                        if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                            // Log axes interpolate in log10 space and then raise 10 to the result.
                            // E.g. log10 start 0 and end 2 at mid-axle give 10^1 = 10.
                            if (_type == AxisTypeEnum.LOG10) {
                                BigDecimal logValue;
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    logValue = _currencyLog10Start.add(Common.rescale(_currencyLog10End.subtract(_currencyLog10Start)
                                                    .multiply(new BigDecimal(textXPosition - _xStart))
                                                    .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
                                else
                                    logValue = _currencyLog10Start.add(Common.rescale(_currencyLog10End.subtract(_currencyLog10Start)
                                                    .multiply(new BigDecimal(textYPosition - _yStart))
                                                    .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

                                // The power is taken in double precision, so a log currency value
                                // keeps only double accuracy.
                                titleCurrencyValue = new BigDecimal(Math.pow(10.0, logValue.doubleValue()));
                            }
                            else if (_direction.getValue() == AxisDirectionEnum.X)
                                titleCurrencyValue = _currencyStart.add(Common.rescale(_currencyEnd.subtract(_currencyStart)
                                                .multiply(new BigDecimal(textXPosition - _xStart))
                                                .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
                            else
                                titleCurrencyValue = _currencyStart.add(Common.rescale(_currencyEnd.subtract(_currencyStart)
                                                .multiply(new BigDecimal(textYPosition - _yStart))
                                                .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

                            // The color map's input type, not the axis coordinate, decides which
                            // array carries the value.
                            if (_colorMapInputDataType == double.class) {
                                inputDataArrayAccess.setValue(0, AxisValueToColorMapInputDoubleValue(titleCurrencyValue));
                                colorResult = map.mapValues(inputDataArrayAccess, null);
                            }
                            else {
                                inputCurrencyDataArrayAccess.setValue(0, AxisValueToColorMapInputCurrencyValue(titleCurrencyValue));
                                colorResult = map.mapValues(inputCurrencyDataArrayAccess, null);
                            }
                        }
                        else {
                            if (_type == AxisTypeEnum.LOG10) {
                                double titleLog10Value;
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    titleLog10Value = _log10Start + (_log10End - _log10Start) * (textXPosition - _xStart) / _axleLength;
                                else
                                    titleLog10Value = _log10Start + (_log10End - _log10Start) * (textYPosition - _yStart) / _axleLength;
                                titleValue = Math.pow(10.0, titleLog10Value);
                            }
                            else {
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    titleValue = _start + (_end - _start) * (textXPosition - _xStart) / _axleLength;
                                else
                                    titleValue = _start + (_end - _start) * (textYPosition - _yStart) / _axleLength;
                            }
                            // Get the color from the color map when we have the value
                            if (_colorMapInputDataType == double.class) {
                                inputDataArrayAccess.setValue(0, AxisValueToColorMapInputDoubleValue(titleValue));
                                colorResult = map.mapValues(inputDataArrayAccess, null);
                            }
                            else {
                                inputCurrencyDataArrayAccess.setValue(0, AxisValueToColorMapInputCurrencyValue(titleValue));
                                colorResult = map.mapValues(inputCurrencyDataArrayAccess, null);
                            }
                        }

                        // We are in colorScale mode so update the color and its null flag from the color map
                        ArrayColor colormapColorValue = (ArrayColor)colorResult.getArray();
                        // The null mask may be absent, in which case the color is treated as
                        // non-null.
                        NullMask null_values = colorResult.getNullMask();
                        _textData[0].setColor(colormapColorValue.getValue(0));
                        if (null_values != null)
                            _textData[0].setNull(null_values.getNull(0));
                        else
                            _textData[0].setNull(false);
                    }
                    else {
                        // We are not in color scale mode so we use the title color
                        _textData[0].setColor(_textTextColor.getValue());
                        _textData[0].setNull(false);
                    }

                    // Transformed position of the text.
                    _textData[0].setX(textXPosition * _a1 + textYPosition * _b1 + _c1);
                    _textData[0].setY(textXPosition * _a2 + textYPosition * _b2 + _c2);
                    _textDataCount = 1;
                }
            }
        }
        // This is set whenever the text element is included, even when no title text was produced.
        _textSpecified = true;
    }
}

/**
 * Only the Y of each end point is transformed, from the min and the max tick-line corners
 * respectively.
 */
protected final void translateMajorTickLineAttributes() {
    // Transform the end points of the major tick line into output y coordinates.
    if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
        _majorTickLineTransformedYStart = _majorTickLineXMin * _a2 + _majorTickLineYMin * _b2 + _c2;
        _majorTickLineTransformedYEnd = _majorTickLineXMax * _a2 + _majorTickLineYMax * _b2 + _c2;
        _majorTickLineSpecified = true;
    }
}

	private NumberFormat _numberFormat;

	/**
	 * Translate minor tick line variables and data values to paint space.
	 */
	protected final void translateMinorTickLineAttributes() {
		// Nothing is set when the minor tick line is not included, so _minorTickLineSpecified
		// keeps its earlier value.
		if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			// Translate variables.
			_minorTickLineTransformedYStart =
				_minorTickLineXMin * _a2
					+ _minorTickLineYMin * _b2
					+ _c2;
			_minorTickLineTransformedYEnd =
				_minorTickLineXMax * _a2
					+ _minorTickLineYMax * _b2
					+ _c2;
			_minorTickLineSpecified = true;
		}
	}

	/**
	 * Generate the axis elements.
	 */
	protected final void generateNumeric(Context context) {
		double step = 0;
		BigDecimal currencyStep = null;
		// Constructs the axis element data for all elements.
		constructElements();
		// locate major tick that need to be discarded.
		boolean filterOutLabel;
		// The step also serves as the precision when a major tick is compared with element values.
		// A LOG10 axis without _linearLog compares in steps of one.
		if (_coordinate == AxisCoordinateEnum.CURRENCY) {
			if (_type == AxisTypeEnum.LINEAR)
				currencyStep =
					((BigDecimal) _currencyMajorTickMarkStep.getValue());
			else if (_type == AxisTypeEnum.LOG10)
				if (_linearLog)
					currencyStep =
						((BigDecimal) _currencyMajorTickMarkLog10Step
							.getValue());
				else
					currencyStep = BigDecimal.valueOf(1);
		} else {
			if (_type == AxisTypeEnum.LINEAR)
				step = _majorTickMarkStep.getValue().doubleValue();
			else if (_type == AxisTypeEnum.LOG10)
				if (_linearLog)
					step =
						_majorTickMarkLog10Step
							.getValue()
							.doubleValue();
				else
					step = 1;
		}
		// we need to check the label element, major tick mark
		// and major tick line.
		boolean numericlabel =
			((_scaleResolution.getValue()
				!= AxisScaleResolutionEnum.COARSE)
				&& ((_majorTickMarkElement.getValue()
					!= AxisElementStatusEnum.EXCLUDE)
					|| (_labelElement.getValue()
						!= AxisElementStatusEnum.EXCLUDE)
					|| (_majorTickLineElement.getValue()
						!= AxisElementStatusEnum.EXCLUDE)));
		// With COARSE resolution, or with tick marks, labels and tick lines all excluded, no tick
		// is examined and every tick keeps its full size.
		if (numericlabel)
			for (int m = 0; m < _majorTickMarkDataCount; m++) {
				// mark data point to be excluded
				filterOutLabel = true;
				if (_type != AxisTypeEnum.BINNED) {
					boolean outofrange = false;
					int elementType = 0;
					AxisElementData elementData = new AxisElementData();
					// Scans element values until one matches this major tick or the values run
					// out. A match keeps the tick at full size.
					while (!outofrange) {
						outofrange = nextElementValue(elementData);
						elementType = elementData.getNumber();
						double labelValue = elementData.getValue();
						BigDecimal numlabel =
							elementData.getCurrencyValue();
						if (!outofrange) {
							if (_coordinate == AxisCoordinateEnum.CURRENCY)
								filterOutLabel =
									!ComparePrecision.reallyIdenticalDecimal(
										_majorTickMarkData[m].getCurrencyValue(), numlabel, currencyStep);
							else
								filterOutLabel = !ComparePrecision.reallyIdentical(
										_majorTickMarkData[m].getValue2(),
										labelValue, step);

							if (!filterOutLabel)
								break;
						}
					}
					// Once the values are exhausted on an element of type 1, the remaining major
					// ticks are not examined and keep their full size.
					if (outofrange && elementType == 1)
						break;
				} else {
					if (_binLabelAlignment.getValue()
						== AxisLabelAlignmentEnum.TICK_MARK) {
						// The table holds two entries per bin, so a tick normally reads entry m*2.
						// The middle tick reads the entry before it instead.
						if (m == _numRangeValues / 2)
							filterOutLabel =
								_filterOutLabels[m * 2 - 1];
						else
							filterOutLabel = _filterOutLabels[m * 2];
					} else
						filterOutLabel = false;

				}

				// A tick with no matching label is drawn at 70% of its full size, so a full length
				// of 10 becomes 7. The reduced flag records this.
				if (filterOutLabel == true) {
					// Shrink the tick mark to 70% of its size.
					_majorTickMarkData[m].setLength(
						0.7 * _majorTickMarkData[m].getLength());
					_majorTickMarkData[m].setTickMarkWidth(
						0.7 * _majorTickMarkData[m].getTickMarkWidth());
					_majorTickMarkData[m].setTickLineWidth(
						0.7 * _majorTickMarkData[m].getTickLineWidth());
					_majorTickMarkData[m].setShortened(true);
				}
			}
		// Runs after the sizes are adjusted so the reduced ticks are the ones generated.
		generateElements(context);
	}

	/**
	 * Gets the alignment for label text of axis elements given the bin angle in window coordinates. This method is the core
	 * of text alignments algorithm.
	 */
	protected final AxisTextAlignmentData getTextAlignment(AxisElementEnum elementEnum, double binAngle) {
		// Alignments for labels, text and units of an X axis, by
		// justification (right, left) and quarter.
		TextHorizontalAlignmentEnum[][] h0 =
		{
				{
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.LEFT
				},
				{
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.RIGHT
				}};
		TextVerticalAlignmentEnum[][] v0 =
		{
				{
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.MIDDLE,
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.MIDDLE
				},
				{
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.MIDDLE,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.MIDDLE
				}};
		// Alignments for units of a non-X axis, by justification
		// (right, left) and quarter.
		TextHorizontalAlignmentEnum[][] h1 =
		{
				{
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.LEFT
				},
				{
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.RIGHT
				}};
		TextVerticalAlignmentEnum[][] v1 =
		{
				{
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.BOTTOM
				},
				{
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.BOTTOM
				}};
		int labeltype = 0;
		AxisTextAlignmentData alignment = new AxisTextAlignmentData();

		// defines on which quarter the label is to be, (north east south west)
		double angle = Math.abs(binAngle) % 360;
		if (binAngle < 0)
			angle = 360 - angle;
		if ((elementEnum == AxisElementEnum.LABEL) || (elementEnum == AxisElementEnum.TEXT)) {
			// Quarters are centred on the compass points with a 30 degree window each side of
			// north and south, compared with a tolerance of 1. For example, 10 gives north (0), 90
			// gives 1, 180 gives 2, 350 wraps back to 0.
			if (ComparePrecision.reallyIdenticalOrSmaller(angle, 15, 1))
				labeltype = 0;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 165, 1))
				labeltype = 1;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 195, 1))
				labeltype = 2;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 345, 1))
				labeltype = 3;
			else
				labeltype = 0;
		} else if (elementEnum == AxisElementEnum.UNIT) {
			if (_direction.getValue() == AxisDirectionEnum.X) {
				if (ComparePrecision.reallyIdenticalOrSmaller(angle, 15, 1))
					labeltype = 0;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 165, 1))
					labeltype = 1;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 195, 1))
					labeltype = 2;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 345, 1))
					labeltype = 3;
				else
					labeltype = 0;
			} else {
				// Units of a non-X axis use plain 90 degree quadrants instead of windows centred
				// on north and south.
				if (ComparePrecision.reallySmaller(angle, 90, 1))
					labeltype = 0;
				else if (ComparePrecision.reallySmaller(angle, 180, 1))
					labeltype = 1;
				else if (ComparePrecision.reallySmaller(angle, 270, 1))
					labeltype = 2;
				else
					labeltype = 3;
			}
		}
		// A RIGHT justification selects row 0 of the tables and anything else selects row 1. Other
		// element kinds return the alignment object without setting it.
		int justification = -1;
		if (elementEnum == AxisElementEnum.LABEL) {
			if (_labelJustification.getValue()
				== AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			alignment.setTextHorizontalAlignment(h0[justification][labeltype]);
			alignment.setTextVerticalAlignment(v0[justification][labeltype]);
		} else if (elementEnum == AxisElementEnum.TEXT) {
			if (_textJustification.getValue()
				== AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			alignment.setTextHorizontalAlignment(h0[justification][labeltype]);
			alignment.setTextVerticalAlignment(v0[justification][labeltype]);
		} else if (elementEnum == AxisElementEnum.UNIT) {
			if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			if (_direction.getValue() == AxisDirectionEnum.X) {
				alignment.setTextHorizontalAlignment(h0[justification][labeltype]);
				alignment.setTextVerticalAlignment(v0[justification][labeltype]);
			} else {
				alignment.setTextHorizontalAlignment(h1[justification][labeltype]);
				alignment.setTextVerticalAlignment(v1[justification][labeltype]);
			}
		}
		return alignment;
	}

   /** A major tick reference and step - linear or exponent majorTickMarkStep value. */
   protected AttributeEnum _majorTickMarkLayout;
   /**
    * Stored as an absolute value. Zero and values wider than the span are rejected.
    */
   protected AttributeDouble    _majorTickMarkLog10Step;
   /**
    * Must be greater than zero when set locally, otherwise error 177 is raised.
    */
   protected AttributeObject    _currencyMajorTickMarkLog10Reference;

/**
 * Derives the default major tick step and label step for linear and log10 axes, in both double and
 * currency (BigDecimal) form. A step the user set locally is kept and only validated. A derived
 * step is written back with source mode UNSET, so it stays replaceable on the next call.
 */
protected final void
setInitialStepValue(){
  // Rounds a step mantissa to 1, 2, 5 or 10. Entries 1 and 2 keep their value, 3 to 5 become 5,
  // and 6 to 10 become 10. i must stay within 1..10 before indexing with i - 1.
  int lintable[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int linexp10table[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int majortickexp10table[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int index;
  int i;
  double dstart;
  double dend;
  double majorstep = 0;
  BigDecimal cstep = null;
  double distweight;
  double labelsize;
  boolean log10AxisReverse = false;
  boolean forceadjust = false;
  boolean loop;
  AxisLog10Enum um = AxisLog10Enum.PATTERN_123456789;
  // Reset on every call, so earlier results never carry over.
  _majorTickMarkIncrementIndex = 1;
  _labelIncrementIndex = 1;
  // Label size in workbox units.
  if ((_textMode.getValue() == TextModeEnum.BILLBOARD) &&
      (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {
    // Billboard font sizes are in points. Converting them to workbox units lets labelsize be
    // compared with _axleLength.
    labelsize  = _labelSize.getValue().doubleValue() * _pointToWorkbox;
  }
  else {
    labelsize = _labelSize.getValue().doubleValue();
  }
  if (_type == AxisTypeEnum.LINEAR) {
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        cstep = (_currencyEnd.subtract(_currencyStart)).abs();
        // Scales the axis range by the share of the axle one label occupies, giving the value
        // spanned by one label. For example, range 100, label 0.5 and axle 10 give 5.
        distweight = labelsize / _axleLength;
        // Only the exponent and leading digit of this product are used below. The binary expansion
        // that new BigDecimal(double) brings in is discarded by the table rounding.
        cstep  = cstep.multiply(new BigDecimal(distweight));
        index = ComparePrecision.exponentOf(cstep);
        // Determine axis step increment index
        i = ComparePrecision.nextWholeNumberOf(cstep.abs().movePointLeft(index).doubleValue());
        // Clamped so a mantissa rounding to 0 or above 10 still indexes the table.
        i = Math.max(i, 1);
        i = Math.min(i, lintable.length);
        // movePointRight with a negative index moves the point left, so small steps such as 0.05
        // are produced exactly.
        cstep = new BigDecimal(lintable[i - 1]).movePointRight(index);
      }
      else{
        cstep = ((BigDecimal)_currencyMajorTickMarkStep.getValue());
      }
    }
    else{
      // Determine default axis step increment
      if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        dstart = _start;
        dend = _end;
        // Major step scaling by label size over axle length.
        majorstep = Math.abs(dend - dstart) * labelsize / _axleLength;
        // Determine axis step increment index
        index = ComparePrecision.exponentOf(majorstep);
        i = ComparePrecision.nextWholeNumberOf(Math.abs(majorstep) / Math.pow(10, index));
        i = Math.max(i, 1);
        i = Math.min(i, lintable.length);
        // Adjust default axis nonReferenceStep
        majorstep = lintable[i - 1] * Math.pow (10, index);
      }
      else{
        // A user linear step is used as is and is only checked against the reference span below.
        majorstep = _majorTickMarkStep.getValue().doubleValue();
      }
    }
  }
  // Log10 default step.
  else if (_type == AxisTypeEnum.LOG10) {
    // Set when start does not exceed end, and used as it stands by the branches below.
    log10AxisReverse = false;
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      if(_currencyStart.compareTo(_currencyEnd) <= 0){
        log10AxisReverse = true;
      }
      if(_currencyMajorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         //initialize
         _majorTickMarkLog10Step.setValue(new Double(0.0),  AttributeSourceModeEnum.UNSET);
      }
      // _linearLog is true when start and end fall within one decade bound. When start does not
      // exceed end, the bound is the next power of ten above start's exponent. Otherwise it is
      // start's own power of ten, or the one below it if start is already a power of ten. Such a
      // narrow range is ticked with a linear step instead of decade patterns.
      index = ComparePrecision.exponentOf(_currencyStart);
      if(log10AxisReverse){
        cstep = BigDecimal.valueOf(1L);
        cstep = cstep.movePointRight(index + 1);
        _linearLog = _currencyEnd.compareTo(cstep) <= 0;
      }
      else{
        cstep = BigDecimal.valueOf(1L);
        //move point right
        cstep = cstep.movePointRight(index);
        if(ComparePrecision.reallyIdenticalDecimal( cstep,_currencyStart, BigDecimal.valueOf(1L))){
           /* start is a power of ten: compare against the decade below. */
           index -=1;
           cstep = BigDecimal.valueOf(1L);
           //move point right 1 less.
           cstep = cstep.movePointRight(index);
        }
        _linearLog = _currencyEnd.compareTo(cstep) >= 0;
      }
    }
    else{
      if(_start <= _end){
        log10AxisReverse = true;
      }
      if(_majorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         //initialize
         _majorTickMarkLog10Step.setValue(new Double(0.0),  AttributeSourceModeEnum.UNSET);
      }
      index = ComparePrecision.exponentOf(_start);
      if(log10AxisReverse){
        dstart = Math.pow(10.0,  index+1 );
        _linearLog = _end <= dstart;
      }
      else{
        dstart = Math.pow(10.0,  index);
        if(ComparePrecision.reallyIdentical( dstart,_start, 1.0)){
           /* start is a power of ten: compare against the decade below. */
           index -=1;
           dstart = Math.pow(10.0,  index );
        }
        _linearLog = _end >= dstart;
      }
    }
    if(_linearLog){
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        if(_currencyMajorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
           if(log10AxisReverse){
             // Moves back from the log end by one label's share of the log range, then measures
             // that distance in value units. For example, log range 1..2 with label/axle 0.1 gives
             // 10^1.9 ≈ 79.4 and a step of about 20.6 from end 100.
             dend = _currencyLog10End.subtract(_currencyLog10End.subtract(_currencyLog10Start)
                                    .multiply(new BigDecimal(labelsize / _axleLength))).doubleValue();
             dstart = Math.pow(10.0, dend);
             cstep = _currencyEnd.subtract(new BigDecimal(dstart)).abs();
           }
           else{
             dend = _currencyLog10Start.subtract(_currencyLog10Start.subtract(_currencyLog10End)
                                    .multiply(new BigDecimal(labelsize / _axleLength))).doubleValue();
             dstart = Math.pow(10.0, dend);
             cstep = _currencyStart.subtract(new BigDecimal(dstart)).abs();
           }
         }
         else{
              // The sign of a user step is dropped. The local source mode is passed back, so the
              // value still counts as user-set.
              _currencyMajorTickMarkLog10Step.setValue(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).abs(),
              _currencyMajorTickMarkLog10Step.getLocalSourceMode());

              // A step equal to zero within the range tolerance would never advance, so it is
              // rejected with error 27.
              if((ComparePrecision.reallyIdenticalDecimal( (BigDecimal)_currencyMajorTickMarkLog10Step.getValue(),  BigDecimal.valueOf(0L), _currencyStart.subtract(_currencyEnd).abs()))){
                 throwAxisException(AxisExceptions.E_ZERO_MAJOR_TICK_MARK_STEP,((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).toString());
              }
              cstep = ((BigDecimal)_currencyMajorTickMarkLog10Step.getValue());
         }
      }
      else{
        if(_majorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
           if(log10AxisReverse){
             dend = _log10End - (_log10End - _log10Start) * labelsize / _axleLength;
             dstart = Math.pow(10.0, dend);
             majorstep = Math.abs(_end - dstart );
           }
           else{
             dend = _log10Start - (_log10Start - _log10End) * labelsize / _axleLength;
             dstart = Math.pow(10.0, dend);
             majorstep = Math.abs(_start - dstart );
           }
         }
         else{
            // The sign of a user step is dropped, keeping its source mode.
            _majorTickMarkLog10Step.setValue(new Double(Math.abs(_majorTickMarkLog10Step.getValue().doubleValue())),
                                       _majorTickMarkLog10Step.getLocalSourceMode());
            // A zero step is rejected, as in the currency branch.
            if((ComparePrecision.reallyIdentical( _majorTickMarkLog10Step.getValue().doubleValue(),  0.0, Math.abs(_start - _end)))){
               throwAxisException(AxisExceptions.E_ZERO_MAJOR_TICK_MARK_STEP,Double.toString(_majorTickMarkLog10Step.getValue().doubleValue()));
            }
         }
      }
    }
    else{
      //Determine inc index
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        // Axle length per decade. When one decade is shorter than a label, labels must skip
        // decades, so the step becomes decades per label. For example, axle 10 over 5 decades
        // gives 2 per decade, and label size 3 gives 1.5.
        distweight = _axleLength / _currencyLog10End.subtract(_currencyLog10Start).abs().doubleValue();
        if(
            ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
            (_currencyLabelLog10Pattern.
                          getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
             (_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)) ||
            ((_currencyMajorTickMarkLog10Pattern.
                          getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
            (_currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
          forceadjust = true;
        }
        if((distweight < labelsize) || forceadjust){
          forceadjust = true;
          if(distweight < labelsize){
            // translate axis nonReferenceStep into percentage over entire axis.
            cstep = new BigDecimal(labelsize / distweight);
          }
          else{
            // Forced by a PATTERN_1 setting while labels still fit. 0.9 rounds to a single decade
            // step in the loop.
            cstep =  BigDecimal.valueOf(9L, 1);
          }
          um = AxisLog10Enum.PATTERN_1;
        }
        else{
          // default to big step first
          dstart = Math.pow(10.0, 1.0 - labelsize / distweight);
          cstep = new BigDecimal(Math.abs(10.0 - dstart));
        }
      }
      else{
         distweight = _axleLength / Math.abs(_log10End - _log10Start);
        // Forces PATTERN_1 handling when the label pattern is set to PATTERN_1 under COARSE
        // resolution, or when the major pattern is set to PATTERN_1.
        if(
          ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
            (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
             (_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)) ||
            ((_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
              (_majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
         forceadjust = true;
        }
        if((distweight < labelsize) ||
           forceadjust){
          forceadjust = true;
          if(distweight < labelsize){
          // translate axis nonReferenceStep into percentage over entire axis.
          majorstep = labelsize / distweight;
          }
          else{
          // Same forced single-decade seed as the currency path.
          majorstep = 0.9;
          }
          um = AxisLog10Enum.PATTERN_1;
        }
        else{
        // default to big step first
        majorstep = Math.abs(10.0 - Math.pow(10.0, 1.0 - labelsize / distweight));
        }
      }
    }
    // Repeat once more when the pattern forces an adjusted step.
    loop = true;
    // Runs at most twice. A second pass happens only when a PATTERN_1 choice sets forceadjust.
    // With forceadjust true, the pattern branch is skipped, so loop cannot be set again.
    while(loop){
      loop = false;
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
         // Determine axis step increment index
         index = ComparePrecision.exponentOf(cstep);
         i = ComparePrecision.nextWholeNumberOf(cstep.abs().movePointLeft(index).doubleValue());
         i = Math.max(i, 1);
         // Clamped for the 10-entry tables.
         i = Math.min(i, 10);
         if(!forceadjust && !_linearLog){
           if(_currencyMajorTickMarkLog10Pattern.
                        getLocalSourceMode() != AttributeSourceModeEnum.UNSET){
             um = (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue();
           }
           else{
             // Maps a larger step to a higher pattern index. The index is clamped to 0..5 before
             // the lookup. A set label pattern replaces the result unless the result is
             // PATTERN_123456789.
             um = indexToLog10Pattern(Math.min(
             Math.max(ComparePrecision.nextWholeNumberOf(cstep.doubleValue() * .25), 1), 6) - 1);
             if(_currencyLabelLog10Pattern.
                           getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET){
               if((um != AxisLog10Enum.PATTERN_123456789)){
                 um = (AxisLog10Enum)_currencyLabelLog10Pattern.getValue();
               }
             }
           }
           // PATTERN_1 cannot show intermediate decades, so the step is reset to 0.9 and
           // recomputed through the forced decade rounding on the next pass.
           if ((um == AxisLog10Enum.PATTERN_1) ||
              ((_currencyLabelLog10Pattern.getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET) &&
             (_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
             /*
              * force adjustment instead of skipping intermediate decades.
              */
             forceadjust = true;
             cstep = BigDecimal.valueOf(9L, 1);
             loop = true;
           }
         }
         else{
           if (forceadjust ||
               (_currencyMajorTickMarkLog10Step.
                            getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
             if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
               cstep = new BigDecimal(linexp10table[i - 1]).movePointRight(index);
             }
             else {
               cstep = new BigDecimal(majortickexp10table[i - 1]).movePointRight(index);
             }
           }
           if(forceadjust){
             // Same decade rounding as the double path, with HALF_UP. For example, 2 becomes an
             // exponent step of 1E+2.
             i = cstep.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
             cstep =  BigDecimal.valueOf(1L).movePointRight(i);
           }
         }
      }
      else{
         // Determine axis step increment index
         index = ComparePrecision.exponentOf(majorstep);
         i = ComparePrecision.nextWholeNumberOf(Math.abs(majorstep) / Math.pow (10, index));
         i = Math.max(i, 1);
         i = Math.min(i, 10);
         if (!forceadjust && !_linearLog){
           if(_majorTickMarkLog10Pattern.
                        getLocalSourceMode() != AttributeSourceModeEnum.UNSET){
             um = (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue();
           }
           else{
             um = indexToLog10Pattern(Math.min(
             Math.max(ComparePrecision.nextWholeNumberOf(majorstep * .25), 1), 6) - 1);
             if(_labelLog10Pattern.
                           getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET){
               if((um != AxisLog10Enum.PATTERN_123456789)){
                 um = (AxisLog10Enum)_labelLog10Pattern.getValue();
               }
             }
           }
           if ((um == AxisLog10Enum.PATTERN_1) ||
              ((_labelLog10Pattern.getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET) &&
              (_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
             /*
              * force adjustment instead of skipping intermediate decades.
              */
             forceadjust = true;
             majorstep = 0.9;
             loop = true;
           }
         }
         else{
           if (forceadjust ||
               (_majorTickMarkLog10Step.
                            getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
             if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
               majorstep = linexp10table[i - 1] * Math.pow (10, index);
             }
             else {
               majorstep = majortickexp10table[i - 1] * Math.pow (10, index);
             }
           }
           if(forceadjust)
             majorstep = Math.pow(10.0, (int)((majorstep + .5)));
         }
      }
    }
    // Log10 Axis, default axis step check.
    if(_linearLog){
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        if (_currencyMajorTickMarkLog10Step.
                              getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // A derived step is capped at the axis span so at least one step fits.
          if(cstep.compareTo(_currencyEnd.subtract(_currencyStart).abs()) > 0){
            cstep = _currencyEnd.subtract(_currencyStart).abs();
          }
          _currencyMajorTickMarkLog10Step.setValue(cstep,  AttributeSourceModeEnum.UNSET);
          //set the label as well
          _currencyLabelLog10Step =(cstep);
        }
        else{
          // A user step wider than the span raises error 24 instead of being capped.
          if(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).compareTo(_currencyEnd.subtract(_currencyStart).abs()) > 0)  {
               throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_STEP_VALUE_EXCEEDS_RANGE, new String[] {((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).toString(), _currencyStart.toString(), _currencyEnd.toString()});
          }
          _currencyLabelLog10Step =((BigDecimal)_currencyMajorTickMarkLog10Step.getValue());
        }

        if(_currencyMajorTickMarkLog10Reference.getLocalSourceMode() !=
                                  AttributeSourceModeEnum.UNSET){
          // A log10 reference must be positive, since log10 of zero or a negative value is
          // undefined.
          if(((BigDecimal)_currencyMajorTickMarkLog10Reference.getValue()).compareTo( BigDecimal.valueOf(0L)) <= 0){
             throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE, ((BigDecimal)_currencyMajorTickMarkLog10Reference.getValue()).toString(),
                                       _currencyMajorTickMarkLog10Reference.getName());
          }
        }
       }
       else{
         if (_majorTickMarkLog10Step.
                              getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // Caps a derived step at the axis span.
          if(majorstep > Math.abs(_end - _start))
            majorstep = Math.abs(_end - _start);
          _majorTickMarkLog10Step.setValue(new Double(majorstep),  AttributeSourceModeEnum.UNSET);
          //set the label as well
          _labelLog10Step = majorstep;
        }
        else{
          if(_majorTickMarkLog10Step.getValue().doubleValue() > Math.abs(_end - _start)){
            throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_STEP_VALUE_EXCEEDS_RANGE, new String[] {Double.toString(_majorTickMarkLog10Step.getValue().doubleValue()), Double.toString(_start), Double.toString(_end)});
          }
          _labelLog10Step = _majorTickMarkLog10Step.getValue().doubleValue();
        }

        if(_majorTickMarkLog10Reference.getLocalSourceMode() !=
                                          AttributeSourceModeEnum.UNSET){
          // A log10 reference must be positive.
          if(_majorTickMarkLog10Reference.getValue().doubleValue() <= 0.0){
            throwAxisException(AxisExceptions.E_INVALID_LOG10_VALUE,
                           Double.toString(_majorTickMarkLog10Reference.getValue().doubleValue()),
                                         _majorTickMarkLog10Reference.getName());
          }
        }
      }
    }
    else if(forceadjust){
      // Outside the linear-log case, a forced step is a decade multiplier. It drives both the
      // major ticks and the labels.
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        _currencyMajorTickMarkExponentStep = cstep;
        _currencyLabelExponentStep = cstep;
      }
      else{
        _majorTickMarkExponentStep = majorstep;
        _labelExponentStep = majorstep;
      }
    }
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      // Patterns are filled in only where the user left them unset, with source mode UNSET.
      if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _currencyMajorTickMarkLog10Pattern.setValue(um,  AttributeSourceModeEnum.UNSET);
      }
      if(_currencyLabelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _currencyLabelLog10Pattern.setValue(um, AttributeSourceModeEnum.UNSET);
      }
    }
    else{
        if(_majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
          _majorTickMarkLog10Pattern.setValue(um,  AttributeSourceModeEnum.UNSET);
        }
        if(_labelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
          _labelLog10Pattern.setValue(um, AttributeSourceModeEnum.UNSET);
        }
    }
    // Log10 axes skip the linear reference span check below.
    return;
  }
  // Non-log10 axis, normalizedFirstReference axis nonReferenceStep check
  if(_coordinate == AxisCoordinateEnum.CURRENCY){
     BigDecimal refvalue = BigDecimal.valueOf(0L);
     BigDecimal destend = BigDecimal.valueOf(0L);
     // ANY_REFERENCE measures toward the axis end farther from the reference, and a tie picks
     // start. For example, start 0, end 100 and reference 30 give 30 < 70, so destend is 100.
     if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       if(_currencyEnd.compareTo(_currencyStart) > 0){
         if(refvalue.subtract(_currencyStart).compareTo(_currencyEnd.subtract(refvalue)) >= 0){
           destend = _currencyStart;
         }
         else{
           destend = _currencyEnd;
         }
       }
       else{
         if(_currencyStart.subtract(refvalue).compareTo(refvalue.subtract(_currencyEnd)) >= 0){
           destend = _currencyStart;
         }
         else{
           destend = _currencyEnd;
         }
       }
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT){
       refvalue = _currencyStart;
       destend = _currencyEnd;
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       destend = _currencyEnd;
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT){
       refvalue = _currencyStart;
       destend = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
     }
     else if(_currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       destend = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
     }
     // The step is compared with the distance between the reference and destend for the chosen
     // layout.
     if(cstep.compareTo(refvalue.subtract(destend).abs()) > 0){
       if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         _currencyMajorTickMarkStep.setValue(refvalue.subtract(destend).abs(),  AttributeSourceModeEnum.UNSET);
       }
       else{
         // A user step wider than that distance raises error 24.
         throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_STEP_VALUE_EXCEEDS_RANGE, new String[] {
              ((BigDecimal)_currencyMajorTickMarkStep.getValue()).toString(), refvalue.toString(), destend.toString()});
       }
     }
     if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
       _currencyMajorTickMarkStep.setValue(cstep,  AttributeSourceModeEnum.UNSET);
     }
     // The label step follows the derived or user major step.
     _currencyLabelStep = cstep;
  }
  else{
    double refvalue = 0;
    double destend = 0;
    if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      if(_end > _start){
        if(refvalue - _start >= _end - refvalue){
           destend = _start;
        }
        else{
          destend = _end;
        }
      }
      else{
        if(_start - refvalue >= refvalue - _end){
          destend = _start;
        }
        else{
          destend = _end;
        }
      }
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT){
      refvalue = _start;
      destend = _end;
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      destend = _end;
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT){
      refvalue = _start;
      destend = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
    }
    else if(_majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
            _majorTickMarkLayout.getValue() ==
                 AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      destend = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
    }
    // A fractional step is raised to 1 only when label end exceeds label start after
    // setStartEndValues with 1.0. Otherwise the fractional step stays.
    if(_majorTickMarkForceIntegerStep.getValue().booleanValue() && majorstep < 1.00){
      dstart = 1.00;
      setStartEndValues(dstart, true);
      if(_labelEndValue - _labelStartValue > 0.0){
         majorstep = dstart;
      }
    }
    /* Normal major tick mark layout creating a span of 1 step at least is enforced. */
    if(majorstep > Math.abs(refvalue - destend)){
      if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _majorTickMarkStep.setValue(new Double(Math.abs(refvalue - destend)),  AttributeSourceModeEnum.UNSET);
      }
      else{
        throwAxisException(AxisExceptions.E_MAJOR_TICK_MARK_STEP_VALUE_EXCEEDS_RANGE, new String[] {
              Double.toString(_majorTickMarkStep.getValue().doubleValue()), Double.toString(refvalue), Double.toString(destend)});
      }
    }
    if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
      _majorTickMarkStep.setValue(new Double(majorstep),  AttributeSourceModeEnum.UNSET);
    }
    // Labels use the same interval as major ticks.
    _labelStep = majorstep;
  }
}

	/**
	 * Internal current value for end of the axis in log10.
	 */
	protected double _log10End;

	/**
	 * Current value for start of the axis including adjustments for the
	 * major tick mark layout.
	 */
	protected double _majorTickMarkStartValue;

	/**
	 * Current value for end of the axis including adjustments for the major
	 * tick mark layout.
	 */
	protected double _majorTickMarkEndValue;
	
	/**
	 * Current currency value for start of the major tick marks.
	 */
	protected BigDecimal _currencyMajorTickMarkStartValue;

	/**
	 * Current currency value for end of the major tick marks.
	 */
	protected BigDecimal _currencyMajorTickMarkEndValue;

	/**
	 * Current decade factor applied to the label's start value.
	 */
	protected double _labelDecade;
	
	/**
	 * Current pattern index applied to the label's start value.
	 */
	protected int _labelPatternIndex;

	/**
	 * Computes the start and end values from the current start, end and major
	 * tick mark layout attributes and the given increment. The major tick mark
	 * start and end values are only updated when setMajor is true.
	 */
	protected final void setStartEndValues( double increment,
		boolean setMajor )
	{
		// These stay 0.0 when the layout matches none of the branches below, so both the labels
		// and the ticks then span 0..0.
		double apStart = 0.0;
		double apEnd = 0.0;

		if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}

			// A reference of 0.0 anchors the start to the grid of whole multiples of increment.
			apStart = ComparePrecision.nearestValueOf( _start, increment, 0.0,
				_start, _end, roundUp );
			// The rounded start is the reference here, so the end lands on the same grid as the
			// start.
			apEnd = ComparePrecision.nearestValueOf( _end, increment, apStart,
				_start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}
			apStart = ComparePrecision.nearestValueOf( _start, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _end, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT )
		{
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _start;
			// START_LIMIT keeps the start exact and snaps only the end, using a grid anchored on
			// the unrounded start.
			apEnd = ComparePrecision.nearestValueOf( _end, increment, _start,
				_start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT )
		{
			boolean roundUp;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			// END_LIMIT is the mirror case: the end is kept exact and the start snaps to a grid
			// anchored on the end.
			apStart = ComparePrecision.nearestValueOf( _start, increment, _end,
				_start, _end, roundUp );
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ) )
		{
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = ComparePrecision.nearestValueOf( _end, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundDown );
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) )
		{
			boolean roundUp;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _start, increment,
				_majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _start, _end, roundUp );
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT )
		{
			apStart = _start;
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _start;
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ) )
		{
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		// With setMajor false the tick limits keep their earlier values, but the label limits
		// below are still overwritten.
		if( setMajor )
		{
			_majorTickMarkStartValue = apStart;
			_majorTickMarkEndValue = apEnd;
		}

		// Label's start/end values are always equal to the computed values
		_labelStartValue = apStart;
		_labelEndValue = apEnd;

		// checks the start/end values for limits
		if( ( apStart > 1.7976931348623156E305 ) || ( apEnd > 1.7976931348623156E305 )
			|| ( apStart < -1.7976931348623156E305 )
			|| ( apEnd < -1.7976931348623156E305 ) )
		{
			String[] args =
			{
				Double.toString( apStart ), Double.toString( apEnd ),
				Double.toString( -1.7976931348623156E305 ),
				Double.toString( 1.7976931348623156E305 )
			};
			// Error 25 gets its arguments in this order: computed start, computed end, lower
			// bound, upper bound.
			throwAxisException( AxisExceptions.E_AXIS_VALUES_EXCEEDED_MAXIMUM_RANGE, args );
		}
	}

	/**
	 * Computes the currency start and end values from the current start, end
	 * and currency major tick mark layout attributes and the given increment.
	 * The currency major tick mark start and end values are only updated when
	 * setMajor is true.
	 */
	protected final void setStartEndValues( BigDecimal increment,
		boolean setMajor )
	{
		// These stay null when the layout matches none of the branches, and the null is then
		// stored in the currency label fields.
		BigDecimal apStart = null;
		BigDecimal apEnd = null;

		if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}

			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment, java.math.BigDecimal.valueOf( 0 ),
				_currencyStart, _currencyEnd, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment, apStart,
				_currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT )
		{
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _currencyStart;
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment, _currencyStart,
				_currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT )
		{
			boolean roundUp;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment, _currencyEnd,
				_currencyStart, _currencyEnd, roundUp );
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ) )
		{
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundDown );
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) )
		{
			boolean roundUp;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue(), _currencyStart, _currencyEnd, roundUp );
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT )
		{
			apStart = _currencyStart;
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _currencyStart;
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ) )
		{
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ) )
		{
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		// There is no range check on the currency limits after this point.
		if( setMajor )
		{
			_currencyMajorTickMarkStartValue = apStart;
			_currencyMajorTickMarkEndValue = apEnd;
		}
	
		// Label's start/end values are always equal to the computed values
		_currencyLabelStartValue = apStart;
		_currencyLabelEndValue = apEnd;
	}

	
	/**
	 * Computes the start and end values for a log axis from the current start,
	 * end and log settings and the given increment. The major tick mark values
	 * are only updated when setMajor is true.
	 * 
	 * @param increment
	 *            the interval between gridlines, etc.
	 * @param type
	 *            the log10 pattern to apply.
	 */
	protected final void setStartEndValues( double increment,
		AxisLog10Enum type, boolean setMajor )
	{
		double dStartDecade = 1.0;
		double dEndDecade = 1.0;
		int iPatternIndex = 0;
		int iPatternLastIndex = 0;
		boolean roundUp;
		boolean roundDown;
		// 1 marks an increasing axis and selects NORMAL_LOG below. 0 marks a reversed or
		// zero-length axis and selects REVERSED_LOG.
		int iDirection;

		// determine rounding: upward or downward
		if( _end > _start )
		{
			roundUp = true;
			roundDown = false;
			iDirection = 1;
		}
		else
		{
			roundUp = false;
			roundDown = true;
			iDirection = 0;
		}

		double apStart;
		double apEnd;
		if( _linearLog )
		{
			double dStartReference;
			// If the major tick mark's reference is not set explicitly, then
			// derive it from the exponent of the start value.
			if( _majorTickMarkLog10Reference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
			{
				dStartReference = Math.pow( 10.0,
					ComparePrecision.exponentOf( _start ) );
			}
			else
			{
				dStartReference = _majorTickMarkLog10Reference.getValue().doubleValue();
			}
			// When one increment is wider than the whole span, the limits are kept unrounded. For
			// example, increment 50 on 10..40 leaves 10 and 40.
			if( Math.abs( increment ) > Math.abs( this._end - this._start ) )
			{
				apStart = _start;
				apEnd = _end;
			}
			else
			{
				apStart = ComparePrecision.nearestValueOf( _start, increment,
					dStartReference, _start, _end, roundUp );
				apEnd = ComparePrecision.nearestValueOf( _end, increment,
					apStart, _start, _end, roundDown );
			}
		}
		else if( type != AxisLog10Enum.PATTERN_1 )
		{
			// Non-linear patterns other than PATTERN_1 take each limit from the evaluated mantissa
			// divisor, together with that end's pattern index and decade.
			Log10PatternData pLeft = new Log10PatternData();
			Log10PatternData pRight = new Log10PatternData();
			if( iDirection != 0 )
			{
				evaluateLog10PatternSettings( roundDown, _end, type,
					NORMAL_LOG, pRight );
				evaluateLog10PatternSettings( roundUp, _start, type,
					NORMAL_LOG, pLeft );
			}
			else
			{
				evaluateLog10PatternSettings( roundDown, _end, type,
					REVERSED_LOG, pRight );
				evaluateLog10PatternSettings( roundUp, _start, type,
					REVERSED_LOG, pLeft );
			}

			apStart = pLeft.mantissaDivisor;
			iPatternIndex = pLeft.patternIndex;
			dStartDecade = pLeft.decade;
			apEnd = pRight.mantissaDivisor;
			iPatternLastIndex = pRight.patternIndex;
			dEndDecade = pRight.decade;
		}
		else
		{
			// pattern 1 works on the log10 start/end values with a whole
			// number of decades as increment
			double dLog10Increment = (int)( Math.abs( Common.log10( increment ) ) + 0.5 );
			// Rounding happens in log space with a reference of 0, so the start lands on a whole
			// multiple of the decade step. Both limits are then raised back to powers of ten.
			double dLog10Start = ComparePrecision.nearestValueOf( _log10Start,
				dLog10Increment, 0.0, _log10Start, _log10End, roundUp );
			double dLog10End = ComparePrecision.nearestValueOf( _log10End,
				dLog10Increment, dLog10Start, _log10Start, _log10End, roundDown );
			apStart = Math.pow( 10.0, dLog10Start );
			apEnd = Math.pow( 10.0, dLog10End );
			// For PATTERN_1 the start decade is the start value itself and the pattern index is
			// always 0.
			dStartDecade = apStart;
			iPatternIndex = 0;
		}

		if( setMajor )
		{
			_majorTickMarkStartValue = apStart;
			_majorTickMarkEndValue = apEnd;
		}

		_labelStartValue = apStart;
		_labelEndValue = apEnd;

		// A linear log axis leaves the decade, pattern index and pattern attribute fields at their
		// earlier values.
		if( !_linearLog )
		{
			// set the major tick mark's attributes; the patterns are only
			// updated when not set explicitly
			if( setMajor )
			{
				if( _majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
				{
					// Writing with source mode UNSET keeps the pattern marked as not set
					// explicitly. The next call therefore overwrites it again, while an explicit
					// pattern is never replaced.
					_majorTickMarkLog10Pattern.setValue( type, AttributeSourceModeEnum.UNSET );
				}
				_majorTickMarkDecade = dStartDecade;
				_majorTickMarkPatternIndex = iPatternIndex;
				// PATTERN_1 computes no end decade or end pattern index, so the last-decade and
				// last-index fields keep their earlier values.
				if( type != AxisLog10Enum.PATTERN_1 )
				{
					_majorTickMarkLastDecade = dEndDecade;
					_majorTickMarkPatternLastIndex = iPatternLastIndex;
				}
			}
			if( _labelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
			{
				_labelLog10Pattern.setValue( type, AttributeSourceModeEnum.UNSET );
			}
			_labelDecade = dStartDecade;
			_labelPatternIndex = iPatternIndex;
		}

		// checks the start/end values for limits
		if( ( apStart > 1.7976931348623156E305 ) || ( apEnd > 1.7976931348623156E305 )
			|| ( apStart < -1.7976931348623156E305 )
			|| ( apEnd < -1.7976931348623156E305 ) )
		{
			String[] args =
			{
				Double.toString( apStart ), Double.toString( apEnd ),
				Double.toString( -1.7976931348623156E305 ),
				Double.toString( 1.7976931348623156E305 )
			};
			throwAxisException( AxisExceptions.E_AXIS_VALUES_EXCEEDED_MAXIMUM_RANGE, args );
		}
	}

    /**
     * Set the Start and End values and log pattern
     *
     * @param majorTickIncrement The major increment
     * @param log10Pattern       log10 pattern
     * @param setMajor           true if major tick marks should be set, otherwise false
     */
    protected final void setStartEndValues(BigDecimal majorTickIncrement, AxisLog10Enum log10Pattern, boolean setMajor)
    {
        // decade and pattern index shared by the labels and the major tick marks
        int labelPatternIndex = 0;
        // These keep 0 and 1 unless the pattern table branch runs. With PATTERN_1 they are never
        // copied into the major tick fields.
        int majorTickPatternLastIndex = 0;
        BigDecimal currentLabelDecade = BigDecimal.valueOf(1);
        BigDecimal currentMajorTickLastDecade = BigDecimal.valueOf(1);

        BigDecimal correctedAxisStart;
        BigDecimal correctedAxisEnd;
        boolean startIsHigher;
        boolean endIsHigher;

        // startIsHigher is true exactly when end compares greater than start. Equal endpoints take
        // the else branch here, while evaluateLog10PatternSettings counts equality as ascending.
        if (_currencyEnd.compareTo(_currencyStart) > 0)
        {
            startIsHigher = true;
            endIsHigher = false;
        }
        else
        {
            startIsHigher = false;
            endIsHigher = true;
        }

        // if linear log scale option is set, then let the start/end be the closest multiples
        // of the major tick increment
        if (_linearLog)
        {
            BigDecimal majorTickZeroReference;
            // With no locally set reference, the anchor passed to nearestValueOf is the power of
            // ten 10^exponentOf(start).
            if (_currencyMajorTickMarkLog10Reference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                int exponent = ComparePrecision.exponentOf(_currencyStart);
                // movePointRight with a negative exponent moves the point left, so an exponent of
                // -3 gives exactly 0.001.
                majorTickZeroReference = BigDecimal.valueOf(1).movePointRight(exponent);
            }
            else
            {
                majorTickZeroReference = (BigDecimal) _currencyMajorTickMarkLog10Reference.getValue();
            }
            // check if majorTickIncrement is larger than abs(end-start)
            // In that case keep the start and end
            BigDecimal diff = _currencyEnd.subtract(_currencyStart);
            diff = diff.abs();
            BigDecimal majorTickIncrementAbsolute = majorTickIncrement.abs();
            // An increment wider than the whole range leaves start and end as given. For example,
            // start 2, end 5 and increment 10 give 10 > 3, so both are kept.
            if (majorTickIncrementAbsolute.compareTo(diff) > 0)
            {
                correctedAxisStart = _currencyStart;
                correctedAxisEnd = _currencyEnd;
            }
            else
            {
                correctedAxisStart = ComparePrecision.nearestValueOf(_currencyStart,
                                                                     majorTickIncrement,
                                                                     majorTickZeroReference,
                                                                     _currencyStart,
                                                                     _currencyEnd,
                                                                     startIsHigher);
                // The end is snapped against the corrected start rather than the reference, so the
                // start must be computed first.
                correctedAxisEnd = ComparePrecision.nearestValueOf(_currencyEnd,
                                                                   majorTickIncrement,
                                                                   correctedAxisStart,
                                                                   _currencyStart,
                                                                   _currencyEnd,
                                                                   endIsHigher);
            }
        }
        else
        {
            // with pattern 1 the start and end are snapped in log10 space to the rounded log of the
            // major tick increment; otherwise they are derived from the log pattern table
            if (log10Pattern == AxisLog10Enum.PATTERN_1)
            {
                // rounded log base of the major tick increment
                BigDecimal majorTickIncrementLogBase = new BigDecimal(Math.abs(Common.log10(majorTickIncrement.doubleValue()))).setScale(0,
                        BigDecimal.ROUND_HALF_UP);

                // Snapping is done in log10 space, with step majorTickIncrementLogBase anchored at
                // 0. Increments of 100 and of 0.01 both give a step of 2, because the rounded log
                // is taken as an absolute value.
                BigDecimal correctedLog10Start = new BigDecimal(ComparePrecision.nearestValueOf(_currencyLog10Start.doubleValue(),
                        majorTickIncrementLogBase.doubleValue(), (double) 0.0, _currencyLog10Start.doubleValue(),
                        _currencyLog10End.doubleValue(),
                        startIsHigher));
                BigDecimal correctedLog10End = new BigDecimal(ComparePrecision.nearestValueOf(_currencyLog10End.doubleValue(),
                        majorTickIncrementLogBase.doubleValue(),
                        correctedLog10Start.doubleValue(),
                        _currencyLog10Start.doubleValue(),
                        _currencyLog10End.doubleValue(),
                        endIsHigher));
                // Rounding to whole exponents makes the corrected endpoints exact powers of ten. A
                // corrected log start of 2.0 becomes 100, and -1.0 becomes 0.1.
                BigDecimal correctedLog10LogStart = correctedLog10Start.setScale(0, BigDecimal.ROUND_HALF_UP);
                BigDecimal correctedLog10LogEnd = correctedLog10End.setScale(0, BigDecimal.ROUND_HALF_UP);

                correctedAxisStart = BigDecimal.valueOf(1).movePointRight(correctedLog10LogStart.intValue());
                correctedAxisEnd = BigDecimal.valueOf(1).movePointRight(correctedLog10LogEnd.intValue());

                // the decade starts at the corrected start, at pattern index 0
                currentLabelDecade = correctedAxisStart;
                labelPatternIndex = 0;
            }
            // otherwise the new start and end are taken from the log pattern table
            else
            {
                Log10PatternData startLog10PatternData = new Log10PatternData();
                Log10PatternData endLog10PatternData = new Log10PatternData();
                // Which endpoint searches with isStart true depends on direction. When end is
                // greater than start, start searches with isStart true and end with isStart false,
                // both on NORMAL_LOG. Otherwise the roles swap and REVERSED_LOG is used.
                if (startIsHigher)
                {
                    evaluateLog10PatternSettings(endIsHigher,
                                                 _currencyEnd,
                                                 log10Pattern,
                                                 NORMAL_LOG,
                                                 endLog10PatternData);
                    evaluateLog10PatternSettings(startIsHigher,
                                                 _currencyStart,
                                                 log10Pattern,
                                                 NORMAL_LOG,
                                                 startLog10PatternData);
                }
                else
                {
                    evaluateLog10PatternSettings(endIsHigher,
                                                 _currencyEnd,
                                                 log10Pattern,
                                                 REVERSED_LOG,
                                                 endLog10PatternData);
                    evaluateLog10PatternSettings(startIsHigher,
                                                 _currencyStart,
                                                 log10Pattern,
                                                 REVERSED_LOG,
                                                 startLog10PatternData);
                }

                // Despite the field names, currencyDecade holds the pattern value times the power
                // of ten and becomes the corrected endpoint, while currencyStartValue holds the
                // bare power of ten used as the label and tick decade. With decade 10 and pattern
                // value 5, the start becomes 50 and the decade stays 10.
                correctedAxisStart = startLog10PatternData.currencyDecade;
                labelPatternIndex = startLog10PatternData.patternIndex;
                currentLabelDecade = startLog10PatternData.currencyStartValue;

                correctedAxisEnd = endLog10PatternData.currencyDecade;
                majorTickPatternLastIndex = endLog10PatternData.patternIndex;
                currentMajorTickLastDecade = endLog10PatternData.currencyStartValue;
            }
        }

        // Labels always take the corrected range. Major tick start and end change only when
        // setMajor is true; otherwise they keep their earlier values.
        if (setMajor)
        {
            _currencyMajorTickMarkStartValue = correctedAxisStart;
            _currencyMajorTickMarkEndValue = correctedAxisEnd;
        }
        _currencyLabelStartValue = correctedAxisStart;
        _currencyLabelEndValue = correctedAxisEnd;

        // In linear log mode the decades, pattern indices and log10 pattern attributes are left as
        // they were.
        if (!_linearLog)
        {
            // if major tick marks are being set also, then set the Log 10 Pattern
            if (setMajor)
            {

                // The pattern is written only while _currencyMajorTickMarkLog10Pattern has no
                // local value, and it is written with source mode UNSET.
                if (_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                {
                    _majorTickMarkLog10Pattern.setValue(log10Pattern,
                            AttributeSourceModeEnum.UNSET);
                }

                _currencyMajorTickMarkDecade = currentLabelDecade;
                _majorTickMarkPatternIndex = labelPatternIndex;
                // PATTERN_1 computes no last decade or index, so the previous last values of the
                // major tick marks are kept.
                if (log10Pattern != AxisLog10Enum.PATTERN_1)
                {
                    _currencyMajorTickMarkLastDecade = currentMajorTickLastDecade;
                    _majorTickMarkPatternLastIndex = majorTickPatternLastIndex;
                }
            }

            if (_currencyLabelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                _labelLog10Pattern.setValue(log10Pattern,
                        AttributeSourceModeEnum.UNSET);
            }

            _currencyLabelDecade = currentLabelDecade;
            _labelPatternIndex = labelPatternIndex;

        }

    }

    /**
     * Evaluate log 10 pattern settings.
     *
     * @param isStart          selects the search direction through the pattern
     * @param endpoint         the value to evaluate
     * @param log10Pattern     the log 10 pattern
     * @param customLogPattern the pattern table
     * @param log10PatternData the log 10 pattern data
     */
    protected final void evaluateLog10PatternSettings(boolean isStart, double endpoint, AxisLog10Enum log10Pattern,
                                                      int[][] customLogPattern,
                                                      Log10PatternData log10PatternData)
    {
        int log10PatternIndex = 0;
        double currentDecade;
        double currentMantissaDivisor;
        int log10PatternTableIndex;

        // Equal start and end count as ascending here. In ascending order the walk moves upward
        // through the decades; otherwise it moves downward.
        boolean startIsHigher = _start <= _end;

        int endpointExponent = ComparePrecision.exponentOf(endpoint);
        if (startIsHigher)
        {
            currentDecade = Math.pow(10.0, endpointExponent);
        }
        else
        {
            // step back one decade when the value is exactly that power of ten
            currentDecade = Math.pow(10.0, endpointExponent);
            // When the power of ten equals the endpoint, for example both 1000, a descending walk
            // starts one decade lower at 100.
            if (ComparePrecision.reallyIdentical(currentDecade, endpoint, 1.0))
            {
                currentDecade = currentDecade / 10.0;
            }
        }

        log10PatternTableIndex = log10PatternToIndex(log10Pattern);

        // start at pattern table index 0
        log10PatternData.patternIndex = log10PatternIndex;
        log10PatternData.decade = currentDecade;
        // Seeds the result with index 0. A "remember the last" search whose first comparison
        // already fails returns this seed unchanged.
        log10PatternData.mantissaDivisor = currentDecade * customLogPattern[log10PatternTableIndex][log10PatternIndex];

        // step through the pattern values, decade by decade, until the search condition is met
        boolean control = true;
        if (isStart)
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    // With decade 10 and a row 1, 2, 5, 10, an endpoint of 30 stops at index 2
                    // with divisor 50. An endpoint of 150 passes 10, 20, 50 and 100, moves to
                    // decade 100 at index 1, and stops there with divisor 200.
                    if (ComparePrecision.reallySmaller(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             10.0,
                                                             1.0))
                        {
                            // Resuming at index 1 means index 0 is read only in the starting
                            // decade. The row must reach a 10 before its end, or the index runs
                            // past the row. The same holds for the value 1 in the downward walks.
                            log10PatternIndex = 1;
                            currentDecade = currentDecade * 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not below the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // remember the last pattern value above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;

                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             1.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade / 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // this means the endpoint >= 10^exp * customPattern[index]
                        control = false;
                    }
                }
            }
        }
        else
        // isStart was false
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (!ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                        endpoint,
                                                        1.0))
                    {
                        // remember the last pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;

                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             10.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade * 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = customLogPattern[log10PatternTableIndex][log10PatternIndex] * currentDecade;

                    if (ComparePrecision.reallyGreater(currentMantissaDivisor,
                                                       endpoint,
                                                       1.0))
                    {
                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdentical(customLogPattern[log10PatternTableIndex][log10PatternIndex],
                                                             1.0,
                                                             1.0))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade / 10.0;
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.decade = currentDecade;
                        log10PatternData.mantissaDivisor = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
        }

    }

    /**
     * Evaluate log 10 pattern settings.
     *
     * @param isStart          selects the search direction through the pattern
     * @param endpoint         the value to evaluate
     * @param log10Pattern     the log 10 pattern
     * @param customLogPattern the pattern table
     * @param log10PatternData the log 10 pattern data
     */
    protected final void evaluateLog10PatternSettings(boolean isStart, BigDecimal endpoint, AxisLog10Enum log10Pattern,
                                                      int[][] customLogPattern,
                                                      Log10PatternData log10PatternData)
    {
        int log10PatternIndex = 0;
        BigDecimal currentDecade;
        BigDecimal currentMantissaDivisor;
        int log10PatternTableIndex;

        // Same direction test as in the double overload, but on the BigDecimal range; equal values
        // count as ascending.
        boolean startIsHigher = _currencyStart.compareTo(_currencyEnd) <= 0;

        int endpointExponent = ComparePrecision.exponentOf(endpoint);
        if (startIsHigher)
        {
            // Powers of ten are built by moving the decimal point, so decades such as 0.001 and
            // steps by ten stay exact, unlike Math.pow in the double overload.
            currentDecade = BigDecimal.valueOf(1).movePointRight(endpointExponent);
        }
        else
        {
            // step back one decade when the value is exactly that power of ten
            currentDecade = BigDecimal.valueOf(1).movePointRight(endpointExponent);
            if (ComparePrecision.reallyIdenticalDecimal(currentDecade, endpoint, BigDecimal.valueOf(1)))
            {
                // movePointLeft(1) divides by ten exactly.
                currentDecade = currentDecade.movePointLeft(1);
            }
        }

        log10PatternTableIndex = log10PatternToIndex(log10Pattern);

        // start at pattern table index 0
        log10PatternData.patternIndex = log10PatternIndex;
        log10PatternData.currencyStartValue = currentDecade;
        // Same seed as in the double overload: index 0, the starting decade, and the decade times
        // the first pattern value.
        log10PatternData.currencyDecade = currentDecade.multiply(BigDecimal.valueOf(
                customLogPattern[log10PatternTableIndex][log10PatternIndex]));

        // step through the pattern values, decade by decade, until the search condition is met
        boolean control = true;
        if (isStart)
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (ComparePrecision.reallySmallerDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(10),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointRight(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not below the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    // With decade 100 and a row 10, 5, 2, 1, an endpoint of 30 remembers 1000,
                    // 500, 200 and 100. It then drops to decade 10 at index 1, remembers 50, and
                    // stops at 20, returning index 1, decade 10 and 50: the smallest pattern value
                    // still above the endpoint.
                    if (ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // remember the last pattern value above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;

                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(1),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointLeft(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // this means the endpoint >= 10^exp * customPattern[index]
                        control = false;
                    }
                }
            }
        }
        else
        // isStart was false
        {
            if (startIsHigher)
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (!ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                               endpoint,
                                                               BigDecimal.valueOf(1)))
                    {
                        // remember the last pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;

                        // a pattern value of 10 ends the decade: continue at index 1 of the next one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(10),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointRight(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        control = false;
                    }
                }
            }
            else
            {
                while (control)
                {
                    currentMantissaDivisor = currentDecade.multiply(BigDecimal.valueOf(
                            customLogPattern[log10PatternTableIndex][log10PatternIndex]));

                    if (ComparePrecision.reallyGreaterDecimal(currentMantissaDivisor,
                                                              endpoint,
                                                              BigDecimal.valueOf(1)))
                    {
                        // a pattern value of 1 ends the decade: continue at index 1 of the previous one
                        if (ComparePrecision.reallyIdenticalDecimal(BigDecimal.valueOf(customLogPattern[log10PatternTableIndex][log10PatternIndex]),
                                                                    BigDecimal.valueOf(1),
                                                                    BigDecimal.valueOf(1)))
                        {
                            log10PatternIndex = 1;
                            currentDecade = currentDecade.movePointLeft(1);
                        }
                        else
                        {
                            log10PatternIndex++;
                        }
                    }
                    else
                    {
                        // first pattern value not above the endpoint
                        log10PatternData.patternIndex = log10PatternIndex;
                        log10PatternData.currencyStartValue = currentDecade;
                        log10PatternData.currencyDecade = currentMantissaDivisor;
                        control = false;
                    }
                }
            }
        }

    }

	/**
	 * Log10 of the axis limits. Their difference is the span in decades that the exponent steps
	 * are derived from.
	 */
	protected double _log10Start;

	/**
	 * Returns true when the current major and label steps fit the axis. Returns false when a step
	 * was recomputed here or a locally set value blocks the default. The fields and attributes it
	 * updates include _labelStep, _labelLog10Step, _labelExponentStep, their currency twins and
	 * the major step attributes.
	 */
	protected final boolean areValidStepValues() {
		if (_type == AxisTypeEnum.LINEAR) {
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				BigDecimal majorRange = _currencyMajorTickMarkEndValue
						.subtract(_currencyMajorTickMarkStartValue).abs();
				BigDecimal labelRange = _currencyLabelEndValue.subtract(
						_currencyLabelStartValue).abs();

				// The step itself is passed as the precision argument. This branch is taken when
				// the major step does not exceed the major tick span.
				if (!ComparePrecision.reallyGreaterDecimal(
						(BigDecimal) _currencyMajorTickMarkStep.getValue(),
						majorRange, (BigDecimal) _currencyMajorTickMarkStep
								.getValue())) {

					// Coarse resolution ignores the label step. The steps count as valid only
					// while the major step has no local value.
					if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							return true;
						} else {
							return false;
						}
					}
					// fine scale resolution
					else {
						// need to consider label step
						if (ComparePrecision.reallyGreaterDecimal(
								_currencyLabelStep, labelRange,
								_currencyLabelStep)) {
							if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
								_currencyLabelStep = _currencyLabelEndValue
										.subtract(_currencyLabelStartValue)
										.abs();
							} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
								_currencyLabelStep = niceFloorStep(_currencyEnd
										.subtract(_currencyStart).abs());
							}
							return false;
						} else {
							return true;
						}
					}
				} else {
					// Layouts with at most one limit or reference take the label step straight
					// from the major step. The major step attribute is not changed.
					if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
						_currencyLabelStep = (BigDecimal) _currencyMajorTickMarkStep
								.getValue();
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
						// The label step becomes the distance from the axis start to the second
						// reference. With start 0 and a second reference of 25, it is 25.
						_currencyLabelStep = ((BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
								.getValue()).subtract(_currencyStart).abs();
						// The derived step is written back to the attribute only while it has no
						// local value, and it is marked UNSET again. A step set by the user is
						// never overwritten, but the label step still follows the layout.
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
						_currencyLabelStep = _currencyEnd.subtract(
								(BigDecimal) _currencyMajorTickMarkNormalizedFirstReference
										.getValue()).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
						// The label step is the gap between the two references. With references 10
						// and 50, it is 40.
						_currencyLabelStep = ((BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
								.getValue())
								.subtract(
										(BigDecimal) _currencyMajorTickMarkNormalizedFirstReference
												.getValue()).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
						_currencyLabelStep = niceFloorStep(_currencyEnd
								.subtract(_currencyStart).abs());
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT) {
						_currencyLabelStep = _currencyEnd
								.subtract(_currencyStart).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					}
					// Every path where the major step is larger than its span returns false,
					// including layouts that match no branch and leave the label step unchanged.
					return false;
				}
			} else {
				double labelRange, majorRange;

				majorRange = Math.abs(_majorTickMarkEndValue
						- _majorTickMarkStartValue);
				labelRange = Math.abs(_labelEndValue - _labelStartValue);

				if (!ComparePrecision.reallyGreater(_majorTickMarkStep
						.getValue().doubleValue(), majorRange,
						_majorTickMarkStep.getValue().doubleValue())) {
					if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							return true;
						} else {
							return false;
						}
					}
					// fine scale resolution
					else {
						// need to consider label step
						if (ComparePrecision.reallyGreater(_labelStep,
								labelRange, _labelStep)) {
							if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
								_labelStep = Math.abs(_labelEndValue
										- _labelStartValue);
							} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
								_labelStep = niceFloorStep(Math.abs(_end
										- _start));
							}
							return false;
						} else {
							return true;
						}
					}
				} else {
					if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
						_labelStep = _majorTickMarkStep.getValue()
								.doubleValue();
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(
								_majorTickMarkNormalizedSecondReference
										.getValue().doubleValue() - _start);

						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(_end
								- _majorTickMarkNormalizedFirstReference
										.getValue().doubleValue());
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(
								_majorTickMarkNormalizedSecondReference
										.getValue().doubleValue()
										- _majorTickMarkNormalizedFirstReference
												.getValue().doubleValue());
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
						_labelStep = niceFloorStep(Math.abs(_end - _start));
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT) {
						_labelStep = Math.abs(_end - _start);
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					}
					return false;
				}
			}
		} else {
			// log: label pattern of the current coordinate
			AxisLog10Enum pattern;

			// The label pattern is read from the attribute set that matches the coordinate. It
			// only matters when _linearLog is false.
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				pattern = (AxisLog10Enum) _currencyLabelLog10Pattern
						.getValue();
			} else {
				pattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
			}
			// Linear steps on a log axis reuse the linear checks, but against the log10 step
			// attributes and the label log10 step.
			if (_linearLog) {
				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					BigDecimal majorRange = _currencyMajorTickMarkEndValue
							.subtract(_currencyMajorTickMarkStartValue).abs();
					BigDecimal labelRange = _currencyLabelEndValue.subtract(
							_currencyLabelStartValue).abs();

					if (!ComparePrecision.reallyGreaterDecimal(
							(BigDecimal) _currencyMajorTickMarkLog10Step
									.getValue(), majorRange,
							(BigDecimal) _currencyMajorTickMarkLog10Step
									.getValue())) {
						// Unlike the linear axis, coarse resolution here returns true whatever the
						// major log10 step's source mode is.
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreaterDecimal(
									_currencyLabelLog10Step, labelRange,
									_currencyLabelLog10Step)) {
								_currencyLabelLog10Step = niceFloorStep(_currencyEnd
										.subtract(_currencyStart).abs());
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						// if difference between major tick step start value and
						// end value is not equal to 0
						if (!ComparePrecision.reallyIdenticalDecimal(
								majorRange, BigDecimal.valueOf(0),
								(BigDecimal) _currencyMajorTickMarkLog10Step
										.getValue())) {
							_currencyLabelLog10Step = niceFloorStep(_currencyEnd
									.subtract(_currencyStart).abs());
							if (_currencyMajorTickMarkLog10Step
									.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
								_currencyMajorTickMarkLog10Step.setValue(
										_currencyLabelLog10Step,
										AttributeSourceModeEnum.UNSET);
							}
						}
						return false;
					}
				} else {
					double majorRange = Math.abs(_majorTickMarkEndValue
							- _majorTickMarkStartValue);
					double labelRange = Math.abs(_labelEndValue
							- _labelStartValue);

					if (!ComparePrecision.reallyGreater(
							_majorTickMarkLog10Step.getValue().doubleValue(),
							majorRange, _majorTickMarkLog10Step.getValue()
									.doubleValue())) {
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreater(
									_labelLog10Step, labelRange,
									_labelLog10Step)) {
								_labelLog10Step = niceFloorStep(Math
										.abs(_end - _start));
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						// if difference between major tick step start value and
						// end value is not equal to 0
						if (!ComparePrecision.reallyIdentical(majorRange, 0,
								_majorTickMarkLog10Step.getValue()
										.doubleValue())) {
							_labelLog10Step = niceFloorStep(Math.abs(_end
									- _start));
							if (_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
								_majorTickMarkLog10Step.setValue(new Double(
										_labelLog10Step),
										AttributeSourceModeEnum.UNSET);
							}
						}
						return false;
					}
				}
			} else {
				// if pattern is 1
				if (pattern == AxisLog10Enum.PATTERN_1) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// This span is not made absolute, unlike the double version below. A
						// reversed label range gives a negative span here.
						BigDecimal labelRange = new BigDecimal(Common
								.log10(_currencyLabelEndValue.doubleValue())
								- Common.log10(_currencyLabelStartValue
										.doubleValue()));
						BigDecimal labelLog10ExpStepValue = new BigDecimal(
								Common.log10(_currencyLabelExponentStep
										.doubleValue()));

						if (_currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1) {
							BigDecimal majorRange = new BigDecimal(
									Common.log10(_currencyMajorTickMarkEndValue
											.doubleValue())
											- Common
													.log10(_currencyMajorTickMarkStartValue
															.doubleValue()));
							BigDecimal majorTickMarkLog10ExpStepValue = new BigDecimal(
									Common
											.log10(_currencyMajorTickMarkExponentStep
													.doubleValue()));
							// Compared in decades: labels from 1 to 1000 span log10 3, so a major
							// exponent step of 10000 (log10 4) is too large. The major and label
							// exponent steps are then reset together and the label check below is
							// skipped.
							if (ComparePrecision
									.reallyGreaterDecimal(
											majorTickMarkLog10ExpStepValue,
											majorRange,
											majorTickMarkLog10ExpStepValue)) {
								// major exponent step too large: recompute it
								// together with the label exponent step
								BigDecimal tempStep = niceFloorStep(_currencyLog10End
										.subtract(_currencyLog10Start).abs());
								// The exponent step is built from this rounded integer when
								// niceFloorStep gives a whole number of decades, so 10^iStep is
								// exact. If it gives 2, iStep is 2 and the step is 1 moved two
								// places right, i.e. 100. Other values fall back to Math.pow, and
								// new BigDecimal keeps that double's full binary expansion.
								int iStep = tempStep.setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();

								// The tolerance of 1.0 is passed as the precision argument when
								// deciding whether tempStep is a whole number.
								if (ComparePrecision.reallyIdentical(tempStep
										.doubleValue(), iStep, 1.0)) {
									_currencyLabelExponentStep = BigDecimal
											.valueOf(1)
											.movePointRight(iStep);
								} else {
									_currencyLabelExponentStep = new BigDecimal(
											Math.pow(10, tempStep.doubleValue()));
								}
								// The major exponent step is made the same as the new label
								// exponent step. It is written to the field directly, without
								// checking the attribute's source mode.
								_currencyMajorTickMarkExponentStep = _currencyLabelExponentStep;
								return false;
							}
						}
						// Reached only when the major pattern is not PATTERN_1 or its exponent
						// step fits. Only the label exponent step is reset here, and the major
						// exponent step keeps its value.
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreaterDecimal(
									labelLog10ExpStepValue, labelRange,
									labelLog10ExpStepValue)) {
								BigDecimal tempStep = niceFloorStep(_currencyLog10End
										.subtract(_currencyLog10Start).abs());
								int iStep = tempStep.setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();

								if (ComparePrecision.reallyIdentical(tempStep
										.doubleValue(), iStep, 1.0)) {
									_currencyLabelExponentStep = BigDecimal
											.valueOf(1)
											.movePointRight(iStep);
								} else {
									_currencyLabelExponentStep = new BigDecimal(
											Math.pow(10, tempStep.doubleValue()));
								}
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						double labelRange = Math.abs(Common
								.log10(_labelEndValue)
								- Common.log10(_labelStartValue));
						double labelLog10ExpStepValue = Common
								.log10(_labelExponentStep);

						if (_majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1) {
							double majorRange = Math.abs(Common
									.log10(_majorTickMarkEndValue)
									- Common.log10(_majorTickMarkStartValue));
							double majorTickMarkLog10ExpStepValue = Common
									.log10(_majorTickMarkExponentStep);
							if (ComparePrecision.reallyGreater(
									majorTickMarkLog10ExpStepValue, majorRange,
									majorTickMarkLog10ExpStepValue)) {
								// major exponent step too large: recompute it
								// together with the label exponent step
								_labelExponentStep = Math.pow(10,
										niceFloorStep(Math.abs(_log10End
												- _log10Start)));
								_majorTickMarkExponentStep = _labelExponentStep;
								return false;
							}
						}
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreater(
									labelLog10ExpStepValue, labelRange,
									labelLog10ExpStepValue)) {
								_labelExponentStep = Math.pow(10,
										niceFloorStep(Math.abs(_log10End
												- _log10Start)));
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					}
				} else {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// For patterns other than PATTERN_1 no step is checked. A locally set
						// label pattern makes the steps invalid. Otherwise coarse resolution also
						// needs the major pattern to be unset.
						if (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							return false;
						} else {
							if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
								if (_currencyMajorTickMarkLog10Pattern
										.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
									return true;
								} else {
									return false;
								}
							} else {
								return true;
							}
						}
					} else {
						if (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							return false;
						} else {
							if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
								if (_majorTickMarkLog10Pattern
										.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
									return true;
								} else {
									return false;
								}
							} else {
								return true;
							}
						}
					}
				}
			}
		}
	}

    /**
     * One tracked sample. Non-currency axes keep the absolute scaled value in position and
     * currency axes keep it in decimalValue; a zero there marks the slot as empty. exponent is its
     * power of ten and sampleWidth the mantissa's fraction digit count.
     */
    private static class LabelSample
    {
        /**
         * Every field is overwritten by the first sample before it is read.
         */
        private LabelSample()
        {
            this.position = 0.;
            decimalValue = null;
            sampleWidth = 0;
            exponent = 0;
        }
        double position;
        BigDecimal decimalValue;
        int sampleWidth;
        int exponent;
    }
    /**
     * Used instead of _binRangeValues on currency axes; both are read at index element number - 1.
     */
    protected ArrayBigDecimal _currencyBinRangeValues;
    /**
     * Reset to _labelFormat on each call to setOptimalLabelFormat. Only the non-currency auto
     * format changes it, to one of the ten formats when exponents spread over more than 3.
     */
    protected AttributeEnum _labelActualFormat; // The optimal label format for the axis
    /**
     * Binned axes sample exactly this many bin range values.
     */
    protected int _numRangeValues;// Pattern for rendering log 10 labels
    /**
     * Read with a cast, so it must hold a BigDecimal.
     */
    protected AttributeObject _currencyLabelScaleFactor; // BigDecimal scale factor to apply to currency values

    /**
     * Sets the optimal label format: the power of 10 and the number of decimal
     * places are worked out from the sampled axis values unless both are set.
     */
    protected final void setOptimalLabelFormat( )
    {
        if ( _coordinate == AxisCoordinateEnum.CURRENCY )
        {
            // Check to see if we need to calculate the label format
            if (    ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) &&
                    ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) )
                return;
        }
        else
        {
            // Check to see if we need to calculate the label format
            if (    ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) &&
                    ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ) )
                return;
        }

        // largest number of decimal places needed by any sample
        int ndecmax = 0;
        // Number of values sampled, used as the divisor for the average exponent.
        int sampleCount = 0;
        int currentPower = 0;
        int labelDecimalPlaces = 0;
        double exponentSum = 0;
        double dval = 0.0;
        BigDecimal currencyAbsVal = null;

        // Only these five samples feed the width search, not every sampled value: smallest and
        // largest magnitude, most mantissa digits, lowest and highest exponent.
        LabelSample minSample = new LabelSample();
        LabelSample maxSample = new LabelSample();
        LabelSample sampleWidthSample = new LabelSample();
        LabelSample lowestExponentSample = new LabelSample();
        LabelSample highestExponentSample = new LabelSample();

        // Tracks the first exponent found
        //
        int currentExponent = 0;

        // Are our current exponents and newly calculated exponents all the same?
        //
        boolean allExponentsTheSame = true;

        boolean done = false;

        // Reused for every nextElementValue call during sampling.
        AxisElementData elementData = new AxisElementData();

        // log 10 labels with a scale factor mantissa of 1 or 10 are shown without multipliers
        boolean isLog10 = false;

        // For log 10 axes, isLog10 is true only with PATTERN_1 and a scale factor mantissa
        // matching 1 or 10. It only chooses TEN_FORMAT_NO_MULTIPLIERS over TEN_FORMAT below.
        if ( _type == AxisTypeEnum.LOG10 )
        {
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                int sfex = ComparePrecision.exponentOf( (BigDecimal) _currencyLabelScaleFactor.getValue() );

                // rescale mantissa to guarantee that a whole integer value is used as the mantissa
                //
                BigDecimal currencyLabelScaleFactorMantissa = (BigDecimal) _currencyLabelScaleFactor.getValue();
                // movePointLeft divides exactly by 10^sfex, unlike the double division used for
                // the non-currency scale factor.
                currencyLabelScaleFactorMantissa = currencyLabelScaleFactorMantissa.movePointLeft( sfex );

                currencyLabelScaleFactorMantissa = Common.rescale( currencyLabelScaleFactorMantissa );

                isLog10 = ( _currencyLabelLog10Pattern.getValue() ==  AxisLog10Enum.PATTERN_1 ) && 
                    ( ComparePrecision.reallyIdenticalDecimal( currencyLabelScaleFactorMantissa, BigDecimal.valueOf( 1 ), BigDecimal.valueOf( 1 ) ) ||  
                      ComparePrecision.reallyIdenticalDecimal( currencyLabelScaleFactorMantissa, BigDecimal.valueOf( 10 ), BigDecimal.valueOf( 1 ) ) );
            }
            else
            {
                int sfex = ComparePrecision.exponentOf( _labelScaleFactor.getValue().doubleValue() );

                // rescale mantissa to guarantee that a whole integer value is used as the mantissa
                //
                double labelLabelScaleFactor = _labelScaleFactor.getValue().doubleValue() / Math.pow( 10, sfex );

                isLog10 = ( _labelLog10Pattern.getValue() ==  AxisLog10Enum.PATTERN_1 ) && 
                    ( ComparePrecision.reallyIdentical( labelLabelScaleFactor, 1, 1 ) ||
                      ComparePrecision.reallyIdentical( labelLabelScaleFactor, 10, 1 ) );
            }
        }

        // assume that the label actual format will be the generated default
        //
        _labelActualFormat.setValue( _labelFormat.getValue() );

        // Zero tests use compareTo because BigDecimal.equals also compares scale, so 0.00 would
        // not equal 0.
        BigDecimal zeroBase10 = BigDecimal.valueOf( 0 );

        while ( !done )
        {
            done = nextElementValue( elementData );
            int position = elementData.getNumber();
            double d1 = elementData.getValue();
            BigDecimal currencyValue = elementData.getCurrencyValue();
            // Binned axes replace the done flag from nextElementValue. Sampling stops after
            // _numRangeValues elements, and the sampled value is the bin range value at the
            // 1-based element number.
            if ( _type == AxisTypeEnum.BINNED )
            {
                // binned axes sample their bin range values
                //
                done = position > _numRangeValues;
                if ( !done )
                {
                    if ( _coordinate == AxisCoordinateEnum.CURRENCY )
                    {
                        currencyValue = _currencyBinRangeValues.getValue( position - 1 );
                    }
                    else
                    {
                        d1 = _binRangeValues.getValue( position - 1 );
                    }
                }
            }

            // no data to sample, finish.
            //
            if ( done && position == 1 )
            {
                // Nothing was sampled, so neither the power nor the decimal places are written,
                // and the actual format keeps the value just copied from the label format.
                return;
            }
            // The element that ends the sampling is not itself sampled.
            if ( done ) break;

            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // The scale factor is applied first, then a user-set power divides by 10^power,
                // e.g. 12500 with power 3 becomes 12.5. Exponents below are therefore relative to
                // the labels as shown.
                currencyValue = currencyValue.multiply( (BigDecimal) _currencyLabelScaleFactor.getValue() );

                if ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
                {
                    currencyValue = Common.rescale( currencyValue.movePointLeft( _currencyLabelPower.getValue().intValue() ) );
                }
                currencyAbsVal = currencyValue.abs();
            }
            else
            {
                // apply the scale factor
                //
                d1 *= _labelScaleFactor.getValue().doubleValue();

                if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
                {
                    // Same order as the currency path: 12500 with a label power of 3 is sampled as
                    // 12.5.
                    d1 = d1 / Math.pow( 10, _labelPower.getValue().intValue() );
                }
                // abs the values at this level
                //
                dval = Math.abs( d1 );
            }

            // number of significant digits of the mantissa
            int sampleSize = 0;
            int userViewExponent;
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // The exponent comes from the signed value, while the mantissa digits come from
                // its absolute value.
                userViewExponent = ComparePrecision.exponentOf( currencyValue );
                // Digits after the point in the mantissa. sampleSize minus the exponent is the
                // number of decimal places the unscaled value needs, e.g. mantissa 1.25 with
                // exponent -2 (0.0125) needs 2 - (-2) = 4.
                sampleSize = Common.rescale( currencyAbsVal.movePointLeft( userViewExponent ) ).scale();
                ndecmax = Math.max( ndecmax, sampleSize - userViewExponent );
            }
            else
            {
                userViewExponent = ComparePrecision.exponentOf( d1 );

                double mant = dval / Math.pow( 10, userViewExponent );

                // count digits until the remaining mantissa is a whole number within the
                // tolerance, widening the tolerance by a factor of 10 for each digit
                //
                double tolerance = 5e-14;
                // Counts the fraction digits of the mantissa. Each pass drops the integer part and
                // shifts one digit up, e.g. 1.25 → 2.5 → 5.0 gives a sampleSize of 2. The
                // tolerance grows tenfold per pass because every multiply by 10 also scales the
                // rounding error. Once the tolerance passes 0.5 the test must succeed, so a finite
                // value never counts more than 14 digits.
                while ( !( Math.abs( mant - (int)( mant + 5.e-1 ) ) < tolerance ) )
                {
                    ++sampleSize;
                    tolerance *= 10.0;
                    mant = ( mant - (int)( mant ) ) * 10.0;
                }

                // Same derivation for doubles, capped at 12 decimal places; the currency path caps
                // at 26 later instead.
                ndecmax = Math.min( Math.max( ndecmax, sampleSize - userViewExponent ), 12 );
            }

            exponentSum += (double) userViewExponent;

            // The first sample seeds all five trackers and the exponent reference, giving the
            // comparisons below a baseline.
            if ( ++sampleCount == 1 )
            {
                minSample.exponent = userViewExponent;
                maxSample.exponent = userViewExponent;
                sampleWidthSample.exponent = userViewExponent;
                highestExponentSample.exponent = userViewExponent;
                lowestExponentSample.exponent = userViewExponent;

                minSample.sampleWidth = sampleSize;
                maxSample.sampleWidth = sampleSize;
                sampleWidthSample.sampleWidth = sampleSize;
                highestExponentSample.sampleWidth = sampleSize;
                lowestExponentSample.sampleWidth = sampleSize;

                if ( _coordinate == AxisCoordinateEnum.CURRENCY )
                {
                    minSample.decimalValue = currencyAbsVal;
                    maxSample.decimalValue = currencyAbsVal;
                    sampleWidthSample.decimalValue = currencyAbsVal;
                    highestExponentSample.decimalValue = currencyAbsVal;
                    lowestExponentSample.decimalValue = currencyAbsVal;
                }
                else
                {
                    minSample.position = dval;
                    maxSample.position = dval;
                    sampleWidthSample.position = dval;
                    highestExponentSample.position = dval;
                    lowestExponentSample.position = dval;
                }

                currentExponent = userViewExponent;
                allExponentsTheSame = true;
                continue;
            }

            // Once a differing exponent is seen, the flag stays false for the rest of the
            // sampling.
            if ( allExponentsTheSame )
            {
                allExponentsTheSame = ( currentExponent == userViewExponent );
            }

            // This is where min and max exponents will be changed
            //
            if ( _coordinate == AxisCoordinateEnum.CURRENCY )
            {
                // A tracked value of zero counts as an empty slot, so the next sample always takes
                // it. A zero left in a slot is skipped by the width search below.
                if ( ( minSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        ( minSample.decimalValue.compareTo( currencyAbsVal )  > 0 ) )
                {
                    minSample.decimalValue = currencyAbsVal;
                    minSample.exponent = userViewExponent;
                    minSample.sampleWidth = sampleSize;
                }
                if ( ( maxSample.decimalValue.compareTo( zeroBase10 ) == 0 )  ||
                        ( maxSample.decimalValue.compareTo( currencyAbsVal ) < 0 ) )
                {
                    maxSample.decimalValue = currencyAbsVal;
                    maxSample.exponent = userViewExponent;
                    maxSample.sampleWidth = sampleSize;
                }
                if ( ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        sampleWidthSample.sampleWidth < sampleSize )
                {
                    sampleWidthSample.decimalValue = currencyAbsVal;
                    sampleWidthSample.exponent = userViewExponent;
                    sampleWidthSample.sampleWidth = sampleSize;
                }
                if ( ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        lowestExponentSample.exponent > userViewExponent )
                {
                    lowestExponentSample.decimalValue = currencyAbsVal;
                    lowestExponentSample.exponent = userViewExponent;
                    lowestExponentSample.sampleWidth = sampleSize;
                }
                if ( ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) == 0 ) ||
                        highestExponentSample.exponent < userViewExponent )
                {
                    highestExponentSample.decimalValue = currencyAbsVal;
                    highestExponentSample.exponent = userViewExponent;
                    highestExponentSample.sampleWidth = sampleSize;
                }
            }
            else
            {
                // Same rule as for currency: a tracked value of 0. marks an empty slot, and empty
                // slots are skipped by the width search.
                if ( minSample.position == 0. || minSample.position > dval )
                {
                    minSample.position = dval;
                    minSample.exponent = userViewExponent;
                    minSample.sampleWidth = sampleSize;
                }
                if ( maxSample.position == 0. || maxSample.position < dval )
                {
                    maxSample.position = dval;
                    maxSample.exponent = userViewExponent;
                    maxSample.sampleWidth = sampleSize;
                }
                if ( ( sampleWidthSample.position == 0. ) || sampleWidthSample.sampleWidth < sampleSize )
                {
                    sampleWidthSample.position = dval;
                    sampleWidthSample.exponent = userViewExponent;
                    sampleWidthSample.sampleWidth = sampleSize;
                }
                if ( ( lowestExponentSample.position == 0. ) || lowestExponentSample.exponent > userViewExponent )
                {
                    lowestExponentSample.position = dval;
                    lowestExponentSample.exponent = userViewExponent;
                    lowestExponentSample.sampleWidth = sampleSize;
                }
                if ( ( highestExponentSample.position == 0. ) || highestExponentSample.exponent < userViewExponent )
                {
                    highestExponentSample.position = dval;
                    highestExponentSample.exponent = userViewExponent;
                    highestExponentSample.sampleWidth = sampleSize;
                }
            }
        }

        double averageExponent;
        if ( allExponentsTheSame )
        {
            // All samples share this exponent, so it is used exactly rather than as a quotient of
            // the sum.
            averageExponent = currentExponent;
        }
        else
        {
            // Only reached after two samples with different exponents, so sampleCount is at least
            // 2 here. Exponents 2, 3 and 4 average to 3.0.
            averageExponent = exponentSum / sampleCount;
        }

        int lowestExponent = lowestExponentSample.exponent;
        int highestExponent = highestExponentSample.exponent;

        // Spread between the exponents of the smallest and largest magnitude, never negative.
        // Above 3 the non-currency auto format switches to a power-of-ten format instead of a
        // shared power.
        int powerRange = Math.max( minSample.exponent, maxSample.exponent ) - Math.min( minSample.exponent, maxSample.exponent );

        // range of powers tried when looking for the smallest label field width
        int lowestPower = Math.min( 0, lowestExponent );
        // Both bounds include 0, so the search loops always run at least once and always try
        // unscaled labels.
        int highestPower = Math.max( 0, highestExponent );

        if ( _coordinate == AxisCoordinateEnum.CURRENCY )
        {
            // the average exponent is close to zero and the exponents are within a small range
            boolean averageNearZero = ComparePrecision.reallyGreater( averageExponent, -2.0, 1.0 ) &&
                    ComparePrecision.reallySmaller( averageExponent, 3.0, 1.0 ) && powerRange <= 3;

            if ( _currencyLabelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                currentPower = _currencyLabelPower.getValue().intValue();
            }
            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                labelDecimalPlaces = _currencyLabelDecimalPlaces.getValue().intValue();
            }

            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                    _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
            {
                int sampleWidth = 0;
                int bestOptimalPower = 0;
                int bestFieldWidth = 0;
                for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                {
                    int sws_tmp = 0;
                    if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower );
                    }
                    if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower );
                    }
                    if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower );
                    }
                    if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower );
                    }
                    if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sws_tmp = Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower );
                    }

                    // each sample adds its decimals, the decimal point and its integer digits
                    int fwsz = 0;
                    int sumPower;

                    sumPower = 0;
                    if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = minSample.exponent - tryPower;
                    }
                    // Width of one sample at this power is its decimals, one for the decimal point
                    // when there are decimals, and at least one integer digit. For 12500 (exponent
                    // 4, two mantissa digits), power 0 gives 0 + 0 + 5 = 5, power 3 gives 1 + 1 +
                    // 2 = 4 and power 4 gives 2 + 1 + 1 = 4. A zero sample adds the shared
                    // decimals plus a single integer digit.
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = maxSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = sampleWidthSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = lowestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                    {
                        sumPower = highestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    // The first power tried seeds the best result. Later powers win on a smaller
                    // or equal width, so ties go to the higher power: 12500 above ends at power 4
                    // and shows as 1.25.
                    if ( tryPower == lowestPower )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                    else if ( fwsz <= bestFieldWidth )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                }
                // With user-set decimal places, the power is shifted so the best layout's decimals
                // match them. For example, best power 4 with 2 decimals and 1 requested gives
                // power 3 (12.5 × 10^3).
                currentPower = bestOptimalPower - sampleWidth + _currencyLabelDecimalPlaces.getValue().intValue();

                // Check and see whether we have a grouping size - Grouping size of 0 means no grouping
                //
                if ( ( getCurrencyFormatter().getGroupingSize() != 0 ) && ( currentPower != 0 ) )
                {
                    // Truncates toward zero to a multiple of the grouping size, e.g. with groups
                    // of 3 a power of 4 becomes 3 and -4 becomes -3.
                    currentPower = ( getCurrencyFormatter().getGroupingSize() * ( currentPower / getCurrencyFormatter().getGroupingSize() ) );
                }
            }
            else if ( _currencyLabelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET &&
                    _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
            {
                if ( !averageNearZero && _currencyLabelFormat.getValue() != AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
                {
                    int sampleWidth = 0;
                    int bestOptimalPower = 0;
                    int bestFieldWidth = 0;
                    for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                    {
                        int sws_tmp = 0;
                        if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower );
                        }
                        if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower );
                        }
                        if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower );
                        }
                        if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower );
                        }
                        if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sws_tmp = Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower );
                        }

                        // each sample adds its decimals, the decimal point and its integer digits
                        int fwsz = 0;
                        int sumPower;

                        sumPower = 0;
                        if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = minSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = maxSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = sampleWidthSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = lowestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                        {
                            sumPower = highestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        if ( tryPower == lowestPower )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                        else if ( fwsz <= bestFieldWidth )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                    }

                    int fractionDigits;
                    if ( sampleWidth != 0 )
                    {
                        // A nonzero digit count is raised to the currency minimum decimal places;
                        // zero stays zero, so whole labels get no decimals.
                        fractionDigits = Math.max( getDecimalPlaces(), sampleWidth );
                    }
                    else
                    {
                        fractionDigits = sampleWidth;
                    }
                    int power = bestOptimalPower;
                    // A positive power at least as large as the fraction digits keeps a smaller
                    // power and no decimals, e.g. power 4 with 2 fraction digits gives power 2 and
                    // 0 decimals. Otherwise no power is used and the digits move into decimal
                    // places, e.g. power -3 with 2 fraction digits gives 5.
                    if ( Math.abs( power ) >= fractionDigits )
                    {
                        if ( power > 0 )
                        {
                            currentPower = power - fractionDigits;
                            labelDecimalPlaces = 0;

                            // Check and see whether we have a grouping size - Grouping size of 0 means no grouping
                            //
                            if ( ( getCurrencyFormatter().getGroupingSize() != 0 ) && ( currentPower != 0 ) )
                            {
                                currentPower = ( getCurrencyFormatter().getGroupingSize() * ( currentPower / getCurrencyFormatter().getGroupingSize() ) );
                            }
                        }
                        else
                        {
                            labelDecimalPlaces = fractionDigits - power;
                            if ( labelDecimalPlaces != 0 )
                            {
                                // Nonzero counts are kept between the currency minimum and 26;
                                // zero stays zero.
                                labelDecimalPlaces = Math.min( Math.max( getDecimalPlaces(), labelDecimalPlaces ), 26 );
                            }
                            currentPower = 0;
                        }
                    }
                    else
                    {
                        // Here |power| is below the fraction digits, and for either sign the
                        // decimal places are the fraction digits minus |power|, e.g. 3 fraction
                        // digits with power 1 or -1 give 2.
                        labelDecimalPlaces = power > 0 ? fractionDigits - power : fractionDigits + power;
                        if ( labelDecimalPlaces != 0 )
                        {
                            labelDecimalPlaces = Math.min( Math.max( getDecimalPlaces(), labelDecimalPlaces ), 26 );
                        }
                        currentPower = 0;
                    }
                }
                else
                {
                    // Exponents near zero are shown unscaled with the decimals ndecmax found.
                    if ( ndecmax != 0 )
                    {
                        labelDecimalPlaces = Math.min( Math.max( getDecimalPlaces(), ndecmax ), 26 );
                    }
                    else
                    {
                        labelDecimalPlaces = ndecmax;
                    }
                    currentPower = 0;
                }
            }
            else if ( currentPower == 0 )
            {
                // Reached for the no-exponent currency format, or when the user set a power of 0.
                // The no-exponent format may show 0 decimals; the other always shows at least one.
                if ( _currencyLabelFormat.getValue() == AxisLabelCurrencyFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
                {
                    labelDecimalPlaces = Math.min( Math.max( Math.max( 0, getDecimalPlaces() ), ndecmax ), 26 );
                }
                else
                {
                    labelDecimalPlaces = Math.min( Math.max( Math.max( 1, getDecimalPlaces() ), ndecmax ), 26 );
                }
            }
            else
            {
                // Reached with a nonzero user-set power. The samples were already divided by it,
                // so this is the most decimals any tracked nonzero sample needs at that power.
                int fractionDigits = 0;
                if ( minSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, minSample.sampleWidth - minSample.exponent );
                }
                if ( maxSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, maxSample.sampleWidth - maxSample.exponent );
                }
                if ( sampleWidthSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, sampleWidthSample.sampleWidth - sampleWidthSample.exponent );
                }
                if ( lowestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, lowestExponentSample.sampleWidth - lowestExponentSample.exponent );
                }
                if ( highestExponentSample.decimalValue.compareTo( zeroBase10 ) != 0 )
                {
                    fractionDigits = Math.max( fractionDigits, highestExponentSample.sampleWidth - highestExponentSample.exponent );
                }
                if ( fractionDigits != 0 )
                {
                    labelDecimalPlaces = Math.min( Math.max( getDecimalPlaces(), fractionDigits ), 26 );
                }
                else
                {
                    labelDecimalPlaces = fractionDigits;
                }
            }

            // Ensure that the power of 10 gets set
            if ( _currencyLabelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
                _currencyLabelPower.setValue( new Integer( currentPower ), AttributeSourceModeEnum.UNSET );

            // Ensure that the decimal places get set
            if ( _currencyLabelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
                _currencyLabelDecimalPlaces.setValue( new Integer( labelDecimalPlaces ), AttributeSourceModeEnum.UNSET );
            // Currency axes stop here and leave the non-currency attributes below untouched.
            return;
        }

        // If the "average" exponent is close to zero and the exponents are within
        // a small range the numbers are presented without a power of 10.
        boolean averageNearZero = ComparePrecision.reallyGreater( averageExponent, -2.0, 1.0 ) &&
                ComparePrecision.reallySmaller( averageExponent, 3.0, 1.0 ) && powerRange <= 3;

        // Taken in order, so a minimum above the maximum still gives a usable range.
        int minDecimalPlaces = Math.min( _labelMinimumDecimalPlaces.getValue().intValue(), _labelMaximumDecimalPlaces.getValue().intValue() );
        int maxDecimalPlaces = Math.max( _labelMinimumDecimalPlaces.getValue().intValue(), _labelMaximumDecimalPlaces.getValue().intValue() );

        if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
        {
            currentPower = _labelPower.getValue().intValue();
        }
        if ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
        {
            labelDecimalPlaces = _labelDecimalPlaces.getValue().intValue();
        }

        if ( _labelFormat.getValue() == AxisLabelFormatEnum.AUTO_FORMAT )
        {
            if ( _labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                // A wide exponent spread switches to a power-of-ten format. No power is derived
                // here, so the user's power or 0 is kept.
                if ( powerRange > 3 )
                {
                    if ( isLog10 )
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                    }
                    else
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                    }
                }
                else
                {
                    int sampleWidth = 0;
                    int bestOptimalPower = 0;
                    int bestFieldWidth = 0;
                    for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                    {
                        int sws_tmp = 0;
                        if ( minSample.position != 0. )
                        {
                            // Same search as for currency, with each decimal count capped at 12
                            // like ndecmax.
                            sws_tmp = Math.min( Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower ), 12 );
                        }
                        if ( maxSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower ), 12 );
                        }
                        if ( sampleWidthSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower ), 12 );
                        }
                        if ( lowestExponentSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower ), 12 );
                        }
                        if ( highestExponentSample.position != 0. )
                        {
                            sws_tmp = Math.min( Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower ), 12 );
                        }

                        // each sample adds its decimals, the decimal point and its integer digits
                        int fwsz = 0;
                        int sumPower;

                        sumPower = 0;
                        if ( minSample.position != 0. )
                        {
                            sumPower = minSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( maxSample.position != 0. )
                        {
                            sumPower = maxSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( sampleWidthSample.position != 0. )
                        {
                            sumPower = sampleWidthSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( lowestExponentSample.position != 0. )
                        {
                            sumPower = lowestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        sumPower = 0;
                        if ( highestExponentSample.position != 0. )
                        {
                            sumPower = highestExponentSample.exponent - tryPower;
                        }
                        fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                        if ( tryPower == lowestPower )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                        else if ( fwsz <= bestFieldWidth )
                        {
                            sampleWidth = sws_tmp;
                            bestOptimalPower = tryPower;
                            bestFieldWidth = fwsz;
                        }
                    }
                    // Same adjustment as for currency: the search's power is shifted so its
                    // decimals match the user's decimal places.
                    currentPower = bestOptimalPower - sampleWidth + _labelDecimalPlaces.getValue().intValue();
                }
            }
            else if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            {
                if ( currentPower == 0 )
                {
                    int precision;
                    // Only a minimum whose source mode is SET_BY_USER is honoured; any other mode
                    // falls back to at least one decimal place.
                    if ( _labelMinimumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
                    {
                        precision = Math.max( minDecimalPlaces, ndecmax );
                    }
                    else
                    {
                        precision = Math.max( 1, ndecmax );
                    }
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, precision );
                }
                else if ( powerRange > 3 )
                {
                    // the biggest value is in sample width sample
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidthSample.sampleWidth ) );
                    if ( isLog10 )
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                    }
                    else
                    {
                        _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                    }
                }
                else
                {
                    int fractionDigits = 0;
                    if ( minSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, minSample.sampleWidth - minSample.exponent ), 12 );
                    }
                    if ( maxSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, maxSample.sampleWidth - maxSample.exponent ), 12 );
                    }
                    if ( sampleWidthSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, sampleWidthSample.sampleWidth - sampleWidthSample.exponent ), 12 );
                    }
                    if ( lowestExponentSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, lowestExponentSample.sampleWidth - lowestExponentSample.exponent ), 12 );
                    }
                    if ( highestExponentSample.position != 0. )
                    {
                        fractionDigits = Math.min( Math.max( fractionDigits, highestExponentSample.sampleWidth - highestExponentSample.exponent ), 12 );
                    }
                    labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, fractionDigits ) );
                }
            }
            else if ( averageNearZero )
            {
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, ndecmax ) );
                currentPower = 0;
            }
            else if ( powerRange > 3 )
            {
                // the biggest value is in sample width sample
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidthSample.sampleWidth ) );
                if ( isLog10 )
                {
                    _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS );
                }
                else
                {
                    _labelActualFormat.setValue( AxisLabelFormatEnum.TEN_FORMAT );
                }
            }
            else
            {
                int sampleWidth = 0;
                int bestOptimalPower = 0;
                int bestFieldWidth = 0;
                for ( int tryPower = lowestPower; tryPower <= highestPower; tryPower++ )
                {
                    int sws_tmp = 0;
                    if ( minSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, minSample.sampleWidth - minSample.exponent + tryPower ), 12 );
                    }
                    if ( maxSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, maxSample.sampleWidth - maxSample.exponent + tryPower ), 12 );
                    }
                    if ( sampleWidthSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, sampleWidthSample.sampleWidth - sampleWidthSample.exponent + tryPower ), 12 );
                    }
                    if ( lowestExponentSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, lowestExponentSample.sampleWidth - lowestExponentSample.exponent + tryPower ), 12 );
                    }
                    if ( highestExponentSample.position != 0. )
                    {
                        sws_tmp = Math.min( Math.max( sws_tmp, highestExponentSample.sampleWidth - highestExponentSample.exponent + tryPower ), 12 );
                    }

                    // each sample adds its decimals, the decimal point and its integer digits
                    int fwsz = 0;
                    int sumPower;

                    sumPower = 0;
                    if ( minSample.position != 0. )
                    {
                        sumPower = minSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( maxSample.position != 0. )
                    {
                        sumPower = maxSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( sampleWidthSample.position != 0. )
                    {
                        sumPower = sampleWidthSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( lowestExponentSample.position != 0. )
                    {
                        sumPower = lowestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    sumPower = 0;
                    if ( highestExponentSample.position != 0. )
                    {
                        sumPower = highestExponentSample.exponent - tryPower;
                    }
                    fwsz += sws_tmp + ( sws_tmp > 0 ? 1 : 0 ) + Math.max( 1, 1 + sumPower );

                    if ( tryPower == lowestPower )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                    else if ( fwsz <= bestFieldWidth )
                    {
                        sampleWidth = sws_tmp;
                        bestOptimalPower = tryPower;
                        bestFieldWidth = fwsz;
                    }
                }
                // The search result is used directly: the best power, and its decimals within the
                // min/max bounds.
                labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, sampleWidth ) );
                currentPower = bestOptimalPower;
            }
        }
        else if ( _labelFormat.getValue() == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS )
        {
            // The no-exponent format keeps the user's power or 0 and derives only the decimal
            // places.
            labelDecimalPlaces = Math.min( maxDecimalPlaces, Math.max( minDecimalPlaces, ndecmax ) );
        }
        else
        {
            // Explicit formats take the widest mantissa's digit count. Only a user power of 0
            // raises it to the minimum or 1, while the maximum always caps it.
            int precision = sampleWidthSample.sampleWidth;
            if ( _labelPower.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && currentPower == 0 )
            {
                if ( _labelMinimumDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
                {
                    precision = Math.max( minDecimalPlaces, precision );
                }
                else
                {
                    precision = Math.max( 1, precision );
                }
            }
            labelDecimalPlaces = Math.min( maxDecimalPlaces, precision );
        }

        // Ensure that the power of 10 gets set
        if ( _labelPower.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            _labelPower.setValue( new Integer( currentPower ), AttributeSourceModeEnum.UNSET );

        // Ensure that the decimal places get set
        if ( _labelDecimalPlaces.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            _labelDecimalPlaces.setValue( new Integer( labelDecimalPlaces ), AttributeSourceModeEnum.UNSET );
    }

	/**
	 * Minimum displacement of the label extents from the axis cross position.
	 */
	protected double						_labelMinDisplacement;

	/**
	 * Maximum displacement of the label extents from the axis cross position.
	 */
	protected double						_labelMaxDisplacement;

	/**
	 * Number of actual axis labels.
	 */
	protected int							_labelCount;

	/**
	 * Extents of a rectangle that encloses the associated label.
	 */
	protected ArrayList<ArrayPointFloat3>	_labelBackground;

	/**
	 * Power of ten by which label values are divided.
	 */
	protected AttributeInt					_labelPower;

	/**
	 * Specifies a scale factor to apply to the label before any formatting is applied.
	 */
	protected AttributeDouble				_labelScaleFactor;

	/**
	 * Test if the labels overlap.
	 * 
	 * @param context Target context (typically an offscreen context).
	 * @param primary True to place the labels at the axis start and plane level, false to use the reference cross and reference plane level.
	 * @return True if the labels overlap.
	 */
	protected final boolean testLabelOverlap(Context context, boolean primary) {
		// Test if labels intersect
		//   a) get the extents of the first label
		//   b) get the extents of the next label
		//   c) compare for intersection
		//   d) continue with the following label

		boolean overlap = false;
		// labelIndex counts every fetched element, including the closing one that nextElementValue
		// flags as last. So labelIndex 2 is the first comparison, and _labelCount ends as
		// labelIndex - 1.
		int firstBinNumber = 0;
		int secondBinNumber = 0;
		int labelIndex = 0;

		// Gap between labels as a fraction of the label size
		double gapFactor;
		if (_type == AxisTypeEnum.LOG10) {
			AxisLog10Enum labelLog10Pat;
			if (_coordinate == AxisCoordinateEnum.CURRENCY)
				labelLog10Pat = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
			else
				labelLog10Pat = (AxisLog10Enum) _labelLog10Pattern.getValue();
			// The factor starts at 0.5 and is replaced only when a positive spacing was measured
			// before the closing element.
			if (_linearLog) {
				gapFactor = 0.5;
				AxisElementData elem = new AxisElementData();
				boolean lastElement = nextElementValue(elem);
				elem.getNumber();
				double firstValue = elem.getValue();
				BigDecimal firstCurrencyValue = elem.getCurrencyValue();
				double previousPosition;
				// The position is the value's fraction of the log10 range times _axleLength. For
				// example, a log10 start of 0, an end of 3 and a value whose log10 is 2 land at
				// 2/3 of the axle. The currency path divides at scale 28, rounding half up, and
				// throws ArithmeticException when the log10 start and end are equal.
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * new BigDecimal(Common.log10(firstCurrencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (Common.log10(firstValue) - _log10Start) / (_log10End - _log10Start);
				if (!lastElement) {
					double minDelta = 0.0;
					double maxDelta = 0.0;
					while (!lastElement) {
						lastElement = nextElementValue(elem);
						int number = elem.getNumber();
						double value = elem.getValue();
						BigDecimal currencyValue = elem.getCurrencyValue();
						// A closing element numbered 2 ends the scan with no spacing measured,
						// leaving the factor at 0.5.
						if (lastElement && number == 2) {
							break;
						}
						// The closing element is not positioned; only spacings between earlier
						// labels count.
						if (lastElement) {
							// Narrow the gap when the label spacing varies strongly
							if (minDelta > 0.0) {
								// Worked numbers: the factor is 1 + slope * (ratio - 1). Evenly
								// spaced labels (ratio 1) keep 1.0, a ratio of 3 gives about 0.82,
								// and the clamp at 6.578813654 holds the factor at no less than
								// 0.5.
								double spacingRatio = Math.min(Math.max(1.0, maxDelta / minDelta), 6.578813654);
								double slope = -0.0896247896076437;
								gapFactor = slope * spacingRatio + 1.0 - slope;
							}
							break;
						}
						double position;
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
							position = _axleLength * new BigDecimal(Common.log10(currencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
						else
							position = _axleLength * (Common.log10(value) - _log10Start) / (_log10End - _log10Start);
						double delta = Math.abs(position - previousPosition);
						// The first spacing seeds both minDelta and maxDelta. Both start at 0,
						// which would otherwise pin minDelta at 0.
						if (number == 2) {
							minDelta = delta;
							maxDelta = delta;
							continue;
						}
						minDelta = Math.min(minDelta, delta);
						maxDelta = Math.max(maxDelta, delta);
						previousPosition = position;
					}
				}
			} else if (labelLog10Pat == AxisLog10Enum.PATTERN_1)
				gapFactor = _labelLinearGapFactor;
			else
				gapFactor = 0.5;
		} else if (_type == AxisTypeEnum.BINNED)
			gapFactor = 1.0;
		else
			gapFactor = _labelLinearGapFactor;

		// Entries are added in label order, so entry i holds the extents of label i + 1. The
		// get(0) and get(labelIndex - 1) indexing relies on the list starting empty.
		_labelBackground.clear();

		AxisElementData elem = new AxisElementData();
		boolean lastElement = nextElementValue(elem);
		int firstNumber = elem.getNumber();
		double firstValue = elem.getValue();
		BigDecimal firstCurrencyValue = elem.getCurrencyValue();
		labelIndex++;
		double gap = 0.0;
		double previousValue = 0.0;
		double previousPosition = 0.0;
		double currentValue = 0.0;
		double previousLabelValue = Double.NaN;
		double currentLabelValue = Double.NaN;
		double minX = 0.0;
		double maxX = 0.0;
		double minY = 0.0;
		double maxY = 0.0;
		// The box holds four corners as x, y pairs followed by the first corner again, which
		// closes the polygon passed to isOverlap.
		double[] previousBox = new double[10];
		double[] currentBox = new double[10];
		BigDecimal previousCurrency = null;
		BigDecimal currentCurrency = null;
		BigDecimal previousCurrencyLabel = null;
		BigDecimal currentCurrencyLabel = null;

		//
		// Coordinate indices on the current wall
		//
		int xIndex = AxisBase.XWALL[_wall] - 1;
		// The wall tables are 1-based, hence the - 1 to get 0-based PointFloat3 coordinate
		// indices.
		int yIndex = AxisBase.YWALL[_wall] - 1;
		int zIndex = AxisBase.ZWALL[_wall] - 1;

		//
		// Compute the orientation vectors of the rotated labels
		//
		double[] baseline = new double[3];
		double[] up = new double[3];
		double textAngle = _labelTextAngle.getValue().doubleValue() + _outputAngle;
		// Labels are axis aligned when the text angle is a multiple of 90 degrees
		boolean aligned = true;

		// These are copies, so whatever evaluateTextOrientationAlignment does with them leaves the
		// label alignment attributes untouched. The context gets the evaluated copies, while the
		// extent builders below still take the label attributes.
		AttributeEnum verticalAlignment = new AttributeEnum("textVerticalAlignment");
		verticalAlignment.setValue(_labelTextVerticalAlignment.getValue());
		AttributeEnum horizontalAlignment = new AttributeEnum("textHorizontalAlignment");
		horizontalAlignment.setValue(_labelTextHorizontalAlignment.getValue());

		evaluateTextOrientationAlignment(textAngle, up, baseline, horizontalAlignment, verticalAlignment);

		PointFloat3 baselineVector = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]), upVector = new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

		PointFloat3 labelPoint = new PointFloat3(0.0f, 0.0f, 0.0f);
		double actualSize;
		// In billboard font-size mode the gap uses the size multiplied by _pointToWorkbox;
		// otherwise _labelActualSize is used as is.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			actualSize = _labelActualSize * _pointToWorkbox;
		else
			actualSize = _labelActualSize;
		if (!lastElement) {
			// Alignment and the binned gap are judged from the label text angle alone, without
			// _outputAngle, while the text itself is set at textAngle.
			double normalizedAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue());
			if (_coordinate == AxisCoordinateEnum.CURRENCY)
				previousCurrency = firstCurrencyValue;
			else
				previousValue = firstValue;
			firstBinNumber = firstNumber;
			if (_type == AxisTypeEnum.LINEAR) {
				gap = gapFactor * actualSize;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * firstCurrencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (firstValue - _start) / (_end - _start);
			} else if (_type == AxisTypeEnum.LOG10) {
				gap = gapFactor * actualSize;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * new BigDecimal(Common.log10(firstCurrencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (Common.log10(firstValue) - _log10Start) / (_log10End - _log10Start);
			} else {
				// Binned labels get a gap of one label size only at 0, 180 or 360; any other angle
				// uses no gap.
				if (ComparePrecision.reallyIdentical(normalizedAngle, 0.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 180.0d, 1.0)
						|| ComparePrecision.reallyIdentical(normalizedAngle, 360.0d, 1.0))
					gap = 1.0 * actualSize;
				else
					gap = 0.0;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * firstCurrencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (firstValue - _start) / (_end - _start);
			}
			aligned = ComparePrecision.reallyIdentical(normalizedAngle, 0.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 90.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 180.0d, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedAngle, 270.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 360.0d, 1.0);
		}

		ArrayPointFloat3 previousExtents = null;
		ArrayPointFloat3 previousMarginExtents = null;
		ArrayPointFloat3 currentMarginExtents = null;

		// The attributes are restored in the finally block, so the font, scale and alignment set
		// below do not outlast this test, even when an exception is thrown.
		context.saveFontAttributes();
		double crossPosition;
		try {
			context.setTextVerticalAlignment((TextVerticalAlignmentEnum) verticalAlignment.getValue());
			context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horizontalAlignment.getValue());
			//
			// Set font attributes only once since they are all the same
			//
			setTextAttributesToContext(context, AxisElementEnum.LABEL, 0,
					_labelFontFamily, _labelFontStyle, _labelFontWeight, _labelTextUnderlined, _labelTextStrikeThrough, _textMode, textAngle);
			double planeLevel;
			if (primary) {
				if (_direction.getValue() == AxisDirectionEnum.X)
					crossPosition = _yStart;
				else
					crossPosition = _xStart;
				planeLevel = _planeLevel;
			} else {
				crossPosition = _referenceCross.getValue().doubleValue();
				planeLevel = _referencePlaneLevel;
			}

			while (!lastElement) {
				lastElement = nextElementValue(elem);
				int number = elem.getNumber();
				double value = elem.getValue();
				BigDecimal currencyValue = elem.getCurrencyValue();
				labelIndex++;

				if (lastElement && labelIndex == 2) {
					// A single label is tested against itself
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						currencyValue = previousCurrency;
					} else {
						value = previousValue;
					}
					// The self test reuses the first bin, so a lone binned label is measured
					// twice.
					secondBinNumber = firstBinNumber;
				} else if (lastElement)
					break;

				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					currentCurrency = currencyValue;
				} else {
					currentValue = value;
				}

				if (!lastElement) {
					secondBinNumber = number;
				}
				double position;
				if (_type == AxisTypeEnum.LOG10) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY)
						position = _axleLength * new BigDecimal(Common.log10(currencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
					else
						position = _axleLength * (Common.log10(value) - _log10Start) / (_log10End - _log10Start);
				} else if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					position = _axleLength * currencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				} else
					position = _axleLength * (value - _start) / (_end - _start);

				if (_type != AxisTypeEnum.BINNED) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// Both label values are recomputed on each pass, but the previous one is
						// only read for the first label. The value shown is scale factor * value /
						// 10^power, so 2500 with factor 1 and power 3 shows 2.5. The currency path
						// moves the decimal point left by the power instead.
						previousCurrencyLabel = Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(previousCurrency).movePointLeft(_currencyLabelPower.getValue().intValue()));
						currentCurrencyLabel = Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(currentCurrency).movePointLeft(_currencyLabelPower.getValue().intValue()));
					} else {
						previousLabelValue = _labelScaleFactor.getValue().doubleValue() * previousValue / Math.pow(10.0, _labelPower.getValue().intValue());
						currentLabelValue = _labelScaleFactor.getValue().doubleValue() * currentValue / Math.pow(10.0, _labelPower.getValue().intValue());
					}
				}

				// The first label is measured only once; later passes reuse the current extents
				// kept as previousExtents.
				if (labelIndex == 2) {
					// Extents of the first label
					String firstLabel;
					if (_type != AxisTypeEnum.BINNED) {
						if (_coordinate == AxisCoordinateEnum.CURRENCY) {
							firstLabel = formatCurrency(previousCurrencyLabel, _currencyLabelDecimalPlaces.getValue().intValue());
						} else {
							firstLabel = formatNumber(previousLabelValue, (AxisLabelFormatEnum) _labelActualFormat.getValue(),
									(AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue().intValue());
						}
					} else {
						firstLabel = getBinLabel(firstBinNumber).text;
					}
					_labelFormattedText = hasFormattingTags(firstLabel);
					if (_direction.getValue() == AxisDirectionEnum.X) {
						labelPoint.setValue(xIndex, (float) (_xStart + previousPosition));
						labelPoint.setValue(yIndex, (float) crossPosition);
					} else {
						labelPoint.setValue(xIndex, (float) crossPosition);
						labelPoint.setValue(yIndex, (float) (_yStart + previousPosition));
					}
					labelPoint.setValue(zIndex, (float) planeLevel);
					if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
						if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
							context.setFontSize(_labelSize.getValue().doubleValue());
						} else {
							context.setTextScale(_labelSize.getValue().doubleValue());
						}
					} else {
						context.setTextScale(_labelSize.getValue().doubleValue());
						context.setTextBaselineVector(baselineVector);
						context.setTextUpVector(upVector);
					}
					// With both labels and major tick marks excluded, null extents at the label
					// point take the place of measured text.
					if (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE && _majorTickMarkElement.getValue() == AxisElementStatusEnum.EXCLUDE)
						previousExtents = getNullExtents(labelPoint);
					else
						previousExtents = context.getTextExtents(firstLabel, _labelFormattedText, labelPoint, null);
					if (_removeBehindAndObscuredLabels || _labelExtents) {
						// A new PointFloat3 goes into every slot, so the stored entry holds its
						// own points apart from previousExtents, which is passed to
						// buildAxisTextExtents afterwards.
						_labelBackground.add(previousExtents.pseudoclonePointFloat3());
						for (int j7 = 0; j7 < previousExtents.getNumValues(); j7++)
							_labelBackground.get(0).setValue(j7, new PointFloat3(previousExtents.getValue(j7)));
					}

					// Margin extents, grown by gap on each side, are needed only for rotated
					// labels (polygon test) and binned labels (edge test).
					if (!aligned || _type == AxisTypeEnum.BINNED) {
						previousMarginExtents = previousExtents.pseudoclonePointFloat3();
						for (int j7 = 0; j7 < previousExtents.getNumValues(); j7++)
							previousMarginExtents.setValue(j7, new PointFloat3(previousExtents.getValue(j7)));

						buildAxisTextExtentsWithMargins(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(), (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(),
								textAngle, planeLevel, gap, gap, previousMarginExtents);
					}
					if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
						buildAxisTextExtents(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(),
								(TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(), textAngle, planeLevel, previousExtents);
					}

					// This tracks the label spread across the axis (y for an X axis, x otherwise)
					// for the displacements set after the loop. Only the first four extent points
					// are read.
					if (_direction.getValue() == AxisDirectionEnum.X) {
						minY = maxY = previousExtents.getValue(0).getValue(yIndex);
						for (int j7 = 1; j7 < 4; j7++) {
							minY = Math.min(minY, previousExtents.getValue(j7).getValue(yIndex));
							maxY = Math.max(maxY, previousExtents.getValue(j7).getValue(yIndex));
						}
					} else {
						minX = maxX = previousExtents.getValue(0).getValue(xIndex);
						for (int j7 = 1; j7 < 4; j7++) {
							minX = Math.min(minX, previousExtents.getValue(j7).getValue(xIndex));
							maxX = Math.max(maxX, previousExtents.getValue(j7).getValue(xIndex));
						}
					}

					if (!aligned) {
						for (int j7 = 0; j7 < 4; j7++) {
							previousBox[j7 * 2] = previousMarginExtents.getValue(j7).getValue(xIndex);
							previousBox[j7 * 2 + 1] = previousMarginExtents.getValue(j7).getValue(yIndex);
						}
						previousBox[8] = previousBox[0];
						previousBox[9] = previousBox[1];
					}
				}

				// Extents of the current label
				String labelStr;
				if (_type != AxisTypeEnum.BINNED) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						labelStr = formatCurrency(currentCurrencyLabel, _currencyLabelDecimalPlaces.getValue().intValue());
					} else {
						labelStr = formatNumber(currentLabelValue, (AxisLabelFormatEnum) _labelActualFormat.getValue(),
								(AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue().intValue());
					}
				} else {
					labelStr = getBinLabel(secondBinNumber).text;
				}
				boolean textHasFormattingTags = hasFormattingTags(labelStr);
				// _labelFormattedText ends true if any measured label had formatting tags.
				_labelFormattedText = _labelFormattedText || textHasFormattingTags;

				if (_direction.getValue() == AxisDirectionEnum.X) {
					labelPoint.setValue(xIndex, (float) (_xStart + position));
					labelPoint.setValue(yIndex, (float) crossPosition);
				} else {
					labelPoint.setValue(xIndex, (float) crossPosition);
					labelPoint.setValue(yIndex, (float) (_yStart + position));
				}
				labelPoint.setValue(zIndex, (float) planeLevel);
				if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
					if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
						context.setFontSize(_labelActualSize);
					} else {
						context.setTextScale(_labelActualSize);
					}
				} else {
					context.setTextScale(_labelActualSize);
					context.setTextBaselineVector(baselineVector);
					context.setTextUpVector(upVector);
				}

				ArrayPointFloat3 currentExtents;
				if (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE && _majorTickMarkElement.getValue() == AxisElementStatusEnum.EXCLUDE)
					currentExtents = getNullExtents(labelPoint);
				else
					currentExtents = context.getTextExtents(labelStr, textHasFormattingTags, labelPoint, null);

				// This is skipped on the closing element, so the single-label self test does not
				// store the same label twice and list index labelIndex - 1 stays in step.
				if (!lastElement && (_removeBehindAndObscuredLabels || _labelExtents)) {
					_labelBackground.add(currentExtents.pseudoclonePointFloat3());
					for (int j7 = 0; j7 < currentExtents.getNumValues(); j7++)
						_labelBackground.get(labelIndex - 1).setValue(j7, new PointFloat3(currentExtents.getValue(j7)));
				}

				if (!aligned || _type == AxisTypeEnum.BINNED) {
					currentMarginExtents = currentExtents.pseudoclonePointFloat3();
					for (int j7 = 0; j7 < currentExtents.getNumValues(); j7++)
						currentMarginExtents.setValue(j7, new PointFloat3(currentExtents.getValue(j7)));
					buildAxisTextExtentsWithMargins(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(), (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(),
							textAngle, planeLevel, gap, gap, currentMarginExtents);
				}

				if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
					buildAxisTextExtents(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(),
							(TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(), textAngle, planeLevel, currentExtents);
				}

				if (_direction.getValue() == AxisDirectionEnum.X) {
					for (int j7 = 0; j7 < 4; j7++) {
						minY = Math.min(minY, currentExtents.getValue(j7).getValue(yIndex));
						maxY = Math.max(maxY, currentExtents.getValue(j7).getValue(yIndex));
					}
				} else {
					for (int j7 = 0; j7 < 4; j7++) {
						minX = Math.min(minX, currentExtents.getValue(j7).getValue(xIndex));
						maxX = Math.max(maxX, currentExtents.getValue(j7).getValue(xIndex));
					}
				}

				if (!aligned) {
					for (int j7 = 0; j7 < 4; j7++) {
						currentBox[j7 * 2] = currentMarginExtents.getValue(j7).getValue(xIndex);
						currentBox[j7 * 2 + 1] = currentMarginExtents.getValue(j7).getValue(yIndex);
					}
					currentBox[8] = currentBox[0];
					currentBox[9] = currentBox[1];
				}

				// Compare the previous and the current label
				if (lastElement && number == 2)
					overlap = false;
				else if (_type != AxisTypeEnum.BINNED) {
					// Aligned labels overlap when the previous label's far edge along the axis,
					// plus the gap, passes the current label's near edge. For example, a previous
					// label ending at 10.0, a current one starting at 10.3 and a gap of 0.5 give
					// 0.2 > 0, an overlap. The test presumes each label lies further along the
					// axis than the previous one.
					if (aligned) {
						double overlapAmount;
						if (_direction.getValue() == AxisDirectionEnum.X) {
							double previousMax = previousExtents.getValue(0).getValue(xIndex);
							double currentMin = currentExtents.getValue(0).getValue(xIndex);
							for (int k8 = 1; k8 < 4; k8++) {
								previousMax = Math.max(previousMax, previousExtents.getValue(k8).getValue(xIndex));
								currentMin = Math.min(currentMin, currentExtents.getValue(k8).getValue(xIndex));
							}
							overlapAmount = previousMax - currentMin + gap;
						} else {
							double previousMax = previousExtents.getValue(0).getValue(yIndex);
							double currentMin = currentExtents.getValue(0).getValue(yIndex);
							for (int k8 = 1; k8 < 4; k8++) {
								previousMax = Math.max(previousMax, previousExtents.getValue(k8).getValue(yIndex));
								currentMin = Math.min(currentMin, currentExtents.getValue(k8).getValue(yIndex));
							}
							overlapAmount = previousMax - currentMin + gap;
						}
						overlap = overlapAmount > 0.0;
					} else {
						// Two labels at the same position, as in the single-label self test, are
						// not reported as overlapping. Otherwise the margin-grown boxes are tested
						// as polygons.
						overlap = !ComparePrecision.reallyIdentical(previousPosition, position, 1.0) && _polygonOverlapUtil.isOverlap(previousBox, currentBox);
					}
				} else if (aligned) {
					double overlapAmount;
					if (_direction.getValue() == AxisDirectionEnum.X) {
						double previousMax = previousMarginExtents.getValue(0).getValue(xIndex);
						double currentMin = currentMarginExtents.getValue(0).getValue(xIndex);
						for (int k8 = 1; k8 < 4; k8++) {
							previousMax = Math.max(previousMax, previousMarginExtents.getValue(k8).getValue(xIndex));
							currentMin = Math.min(currentMin, currentMarginExtents.getValue(k8).getValue(xIndex));
						}
						overlapAmount = previousMax - currentMin + gap;
					} else {
						double previousMax = previousMarginExtents.getValue(0).getValue(yIndex);
						double currentMin = currentMarginExtents.getValue(0).getValue(yIndex);
						for (int k8 = 1; k8 < 4; k8++) {
							previousMax = Math.max(previousMax, previousMarginExtents.getValue(k8).getValue(yIndex));
							currentMin = Math.min(currentMin, currentMarginExtents.getValue(k8).getValue(yIndex));
						}
						overlapAmount = previousMax - currentMin + gap;
					}
					// Binned aligned labels compare their margin-grown extents, and coincident
					// positions never count as overlapping.
					overlap = overlapAmount > 0.0 && !ComparePrecision.reallyIdentical(position, previousPosition, 1.0);
				} else {
					overlap = !ComparePrecision.reallyIdentical(position, previousPosition, 1.0) && _polygonOverlapUtil.isOverlap(previousBox, currentBox);
				}

				// On the reference pass, an overlap stops the walk for LINEAR and LOG10 axes. A
				// filtering BINNED axis instead marks bin number - 1 in _filterOutLabels and goes
				// on without making this label the previous one, so the next label is compared
				// with the last kept label. number must be at least 1 here, or the array index is
				// negative.
				if (!primary && overlap) {
					if (_type != AxisTypeEnum.BINNED) {
						lastElement = true;
						continue;
					}
					if (_filtering) {
						overlap = isValidToOverlap(true, number - 1);
						_filterOutLabels[number - 1] = isValidToFilter(number - 1);
						continue;
					}
					lastElement = true;
					continue;
				}

				// The current label becomes the previous one
				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					previousCurrency = currentCurrency;
				} else {
					previousValue = currentValue;
				}
				previousPosition = position;
				previousExtents = currentExtents;
				if (!aligned || _type == AxisTypeEnum.BINNED)
					previousMarginExtents = currentMarginExtents;
				if (!aligned) {
					for (int j7 = 0; j7 < 10; j7++)
						previousBox[j7] = currentBox[j7];
				}
			}
		} finally {
			context.restoreFontAttributes();
		}
		// Displacements are measured from the cross position. With no labels the extents stay 0,
		// giving -crossPosition for both.
		if (_direction.getValue() == AxisDirectionEnum.X) {
			_labelMinDisplacement = minY - crossPosition;
			_labelMaxDisplacement = maxY - crossPosition;
		} else {
			_labelMinDisplacement = minX - crossPosition;
			_labelMaxDisplacement = maxX - crossPosition;
		}
		// This counts fetched labels without the closing element. After an early stop on the
		// reference pass it includes the overlapping label.
		_labelCount = labelIndex - 1;
		return overlap;
	}  

	/**
	 *  multiplier index (1-based) for increasing the major tick mark step 
	 */
	protected int _majorTickMarkIncrementIndex;
	/**
	 *  multiplier index (1-based) for increasing the label step 
	 */
	protected int _labelIncrementIndex;
	/**
	 * Label step size in linear-log mode. Fine resolution grows it by factorIncrements.
	 */
	protected double _labelLog10Step;  
	/**
	 *  label exponent step, used with PATTERN_1
	 */
	protected double _labelExponentStep;
	/**
	 * Same as _labelLog10Step, for the Currency coordinate.
	 */
	protected BigDecimal _currencyLabelLog10Step;
	/**
	 * Same as _labelExponentStep, for the Currency coordinate.
	 */
	protected BigDecimal _currencyLabelExponentStep;

	/**
	 * Pattern of the labels in log10 mode. increaseStepValue moves it through PATTERN_123456789,
	 * PATTERN_12468, PATTERN_1247, PATTERN_136, PATTERN_15 and then PATTERN_1.
	 */
	protected AttributeEnum _labelLog10Pattern;

	/**
	 *  Increases the label step (and, where needed, the major tick mark step or pattern)
	 *  to the next larger value.
	 *  @return true if the major tick marks were changed as well
	 */
	protected final boolean increaseStepValue()
	{
		// next step for a step value rounded to [1...10)
		int[] intIncrements = {2, 5, 10, 10, 10, 20, 20, 20, 20, 20};
		// multipliers cycled through by the increment indices
		double[] factorIncrements = {2, 2.5, 2};
		// Same table as intIncrements. It is applied to the leading digit of a decade exponent
		// rather than of a step value.
		int[] decadeIncrements = {2, 5, 10, 10, 10, 20, 20, 20, 20, 20};

		// The Currency branch mirrors the double branch below, using BigDecimal so that decimal
		// steps stay exact.
		if(_coordinate == AxisCoordinateEnum.CURRENCY)
		{
			if(_type == AxisTypeEnum.LINEAR)
			{
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					BigDecimal stepValue = (BigDecimal)_currencyMajorTickMarkStep.getValue();//reread value
					int currencyStepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)(stepValue.movePointLeft(currencyStepDigits).doubleValue() + 0.5);//convert 123456 to 1.23456 so we can compare it with 2, 5, 10
					// Example: step 200 has exponent 2 and leading value 2.0, which gives index 1,
					// so 5 × 10^2 = 500. Rounded leading values run 1 to 10, which is why both
					// tables hold 10 entries.
					stepValue = new BigDecimal(intIncrements[thisStepValueDecade - 1]).movePointRight(currencyStepDigits);//convert back
					// UNSET keeps the step an automatic value. In coarse mode the label step
					// always equals the major tick step, so the method always reports a change.
					_currencyMajorTickMarkStep.setValue(stepValue, AttributeSourceModeEnum.UNSET);
					_currencyLabelStep = stepValue;
					return true;
				}
				else
				{
					// Fine mode multiplies by 2, 2.5 and 2 in turn, so from index 1 a step of 1
					// becomes 2, 5, then 10. The index is 1-based and wraps from 3 back to 1.
					BigDecimal stepValue = _currencyLabelStep.multiply(new BigDecimal(factorIncrements[_labelIncrementIndex - 1]));
					boolean majorTickStepChanged = false;
					_labelIncrementIndex = _labelIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _labelIncrementIndex + 1;

					// A major tick step set locally is never changed here, however many ticks fall
					// in one label step.
					if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// keep at most 10 major tick marks per label step
						while(stepValue.divide((BigDecimal)_currencyMajorTickMarkStep.getValue(), 28, 4).intValue() > 10)
						{
							// Tick steps advance with their own index, so the tick cycle and the
							// label cycle need not be in phase. The tick step must be positive:
							// the loop relies on it growing each pass, and BigDecimal.divide
							// throws on zero.
							_currencyMajorTickMarkStep.setValue(((BigDecimal)_currencyMajorTickMarkStep.getValue()).multiply(new BigDecimal(factorIncrements[_majorTickMarkIncrementIndex - 1])), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex = _majorTickMarkIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _majorTickMarkIncrementIndex + 1;
							majorTickStepChanged = true;
						}
					}

					_currencyLabelStep = stepValue;
					return majorTickStepChanged;
				}
			}
			else if(_linearLog)
			{
				BigDecimal stepValue;
				boolean majorTickStepChanged = false;

				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					// The rounding is the same as in the linear branch. The label step takes the
					// new value even when the locally set tick step keeps its own.
					stepValue = (BigDecimal)_currencyMajorTickMarkLog10Step.getValue();//reread value
					int currencyStepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)(stepValue.movePointLeft(currencyStepDigits).doubleValue() + 0.5);
					stepValue = new BigDecimal(intIncrements[thisStepValueDecade - 1]).movePointRight(currencyStepDigits);
					if(_currencyMajorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						_currencyMajorTickMarkLog10Step.setValue(stepValue, AttributeSourceModeEnum.UNSET);
					// Coarse mode reports a change even when the tick step attribute was left
					// alone.
					majorTickStepChanged = true;
				}
				else
				{
					stepValue = _currencyLabelLog10Step.multiply(new BigDecimal(factorIncrements[_labelIncrementIndex - 1]));
					_labelIncrementIndex++;
					if(_labelIncrementIndex >= factorIncrements.length + 1)
						_labelIncrementIndex = 1;

					if(_currencyMajorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{

						while(stepValue.divide((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 28, 4).intValue() > 10)
						{
							_currencyMajorTickMarkLog10Step.setValue(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).multiply(new BigDecimal(factorIncrements[_majorTickMarkIncrementIndex - 1])), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= factorIncrements.length + 1)
								_majorTickMarkIncrementIndex = 1;
							majorTickStepChanged = true;
						}
					}
				}
				_currencyLabelLog10Step = stepValue;
				return majorTickStepChanged;
			}
			else // powers mode
			{
				boolean majorTickStepChanged = false;
				// Coarse mode starts out reporting a change. Later branches may reset this, for
				// example when the tick pattern is set locally.
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					majorTickStepChanged = true;

				AxisLog10Enum thisTickPattern = AxisLog10Enum.PATTERN_123456789;
				// tickPattern starts as the current tick pattern and is written back only when
				// that attribute is not set locally.
				AxisLog10Enum tickPattern = (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue();

				// exponent steps of the labels and the major tick marks, used when the pattern becomes PATTERN_1
				BigDecimal labelStepValue = null;
				BigDecimal tickStepValue = null;

				if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_123456789)
				{
					// When the tick pattern is set locally and is not the full pattern, the labels
					// skip straight to PATTERN_1 with exponent step 10.
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_12468;
					}
					else
					{
						// For automatic ticks, coarse mode moves the tick pattern with the labels.
						// Fine mode leaves the ticks on the current pattern.
						thisTickPattern = AxisLog10Enum.PATTERN_12468;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
							tickPattern = AxisLog10Enum.PATTERN_12468;
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_12468)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_1247;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_1247;
						// Once the ticks have left the full pattern, fine mode moves them too,
						// keeping ticks and labels on the same pattern.
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_1247;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1247)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_136;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_136;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_136;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_136)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_15;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_15;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_15;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_15)
				{
					// PATTERN_15 is the last pattern before PATTERN_1. From then on only the
					// exponent step grows, starting at 10.
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						tickPattern = AxisLog10Enum.PATTERN_1;
						tickStepValue = BigDecimal.valueOf(10);
						majorTickStepChanged = true;
					}
					labelStepValue = BigDecimal.valueOf(10);
				}
				else
				{
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					tickStepValue = _currencyMajorTickMarkExponentStep;

					// The exponent step is a power of ten, and only the leading digit of its
					// exponent is used. Example: step 10 gives exponent 1, digitCount 0 and decade
					// 1. Coarse mode then goes 10^2, 10^5, 10^10, 10^20, so the exponent follows
					// 1, 2, 5, 10, 20.
					int labelStepDigits = ComparePrecision.exponentOf(_currencyLabelExponentStep);
					int digitCount = ComparePrecision.exponentOf(labelStepDigits);
					int thisStepValueDecade = (int)(labelStepDigits / Math.pow(10.0, digitCount));
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						labelStepValue = new BigDecimal(Math.pow(10.0, decadeIncrements[thisStepValueDecade - 1] * Math.pow(10.0, digitCount)));
						tickStepValue = labelStepValue;
					}
					else
					{
						// Fine mode multiplies the exponent by 2, 2.5 and 2 in turn. From 10^1
						// with the index at 1 this gives 10^2, then 10^5, then 10^10.
						labelStepValue = new BigDecimal(Math.pow(10.0, thisStepValueDecade * factorIncrements[_labelIncrementIndex - 1] * Math.pow(10.0, digitCount)));
						_labelIncrementIndex++;
						if(_labelIncrementIndex >= 4)
							_labelIncrementIndex = 1;
					}
					// A locally set tick pattern means the ticks are never touched, so this
					// reports no change even in coarse mode.
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						majorTickStepChanged = false;
					}
					else if(_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE && _currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)
					{
						// increase the major tick mark exponent step until there are at most 10 ticks per label step
						int ticks = Math.abs((int)(Common.log10(labelStepValue.doubleValue()) / Common.log10(tickStepValue.doubleValue())));
						while(ticks > 10)
						{
							int tickStepDigits = ComparePrecision.exponentOf(tickStepValue);
							int tickDigitCount = ComparePrecision.exponentOf(tickStepDigits);
							int tickStepDecade = (int)(tickStepDigits / Math.pow(10.0, tickDigitCount));
							tickStepValue = new BigDecimal(Math.pow(10.0, tickStepDecade * factorIncrements[_majorTickMarkIncrementIndex - 1] * Math.pow(10.0, tickDigitCount)));
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;

							ticks = Math.abs((int)(Common.log10(labelStepValue.doubleValue()) / Common.log10(tickStepValue.doubleValue())));
							majorTickStepChanged = true;
						}
					}
				}

				// The tick pattern is rewritten only when it is automatic. The exponent step is
				// kept only for PATTERN_1.
				if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					_currencyMajorTickMarkLog10Pattern.setValue(tickPattern, AttributeSourceModeEnum.UNSET);
					if(tickPattern == AxisLog10Enum.PATTERN_1)
						_currencyMajorTickMarkExponentStep = tickStepValue;
				}

				// thisTickPattern holds the new label pattern. It is always written, as an
				// automatic value.
				_currencyLabelLog10Pattern.setValue(thisTickPattern, AttributeSourceModeEnum.UNSET);
				if(thisTickPattern == AxisLog10Enum.PATTERN_1)
					_currencyLabelExponentStep = labelStepValue;
				return majorTickStepChanged;
			}
		}
		else
		{
			if(_type == AxisTypeEnum.LINEAR)
			{
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					double stepValue = _majorTickMarkStep.getValue().doubleValue();//reread value
					int stepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1..10)
					int thisStepValueDecade = (int)((stepValue / Math.pow(10.0, stepDigits)) + 0.5);//convert 123456 to 1.23456 so we can compare it with 2, 5, 10
					stepValue = intIncrements[thisStepValueDecade - 1] * Math.pow(10.0, stepDigits);//convert back
					// As in the Currency branch, coarse mode snaps the major tick step to the next
					// value of 1, 2, 5 or 10 times a power of ten, and the labels follow it.
					_majorTickMarkStep.setValue(new Double(stepValue), AttributeSourceModeEnum.UNSET);
					_labelStep = stepValue;
					return true;
				}
				else
				{
					double stepValue = _labelStep * factorIncrements[_labelIncrementIndex - 1];
					boolean majorTickStepChanged = false;
					_labelIncrementIndex = _labelIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _labelIncrementIndex + 1;

					// The (int) cast truncates, so a ratio of 10.9 still counts as 10 and stops
					// the loop.
					if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// keep at most 10 major tick marks per label step
						while((int)(stepValue / _majorTickMarkStep.getValue().doubleValue()) > 10)
						{
							// The tick step must be positive, or this loop never ends.
							_majorTickMarkStep.setValue(new Double(_majorTickMarkStep.getValue().doubleValue() * factorIncrements[_majorTickMarkIncrementIndex - 1]), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex = _majorTickMarkIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _majorTickMarkIncrementIndex + 1;
							majorTickStepChanged = true;
						}
					}

					_labelStep = stepValue;
					return majorTickStepChanged;
				}
			}
			else if(_linearLog)
			{
				double stepValue;
				boolean majorTickStepChanged = false;

				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					stepValue = _majorTickMarkLog10Step.getValue().doubleValue();//reread value
					int stepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)((stepValue / Math.pow(10.0, stepDigits)) + 0.5);
					stepValue = intIncrements[thisStepValueDecade - 1] * Math.pow(10.0, stepDigits);
					if(_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						_majorTickMarkLog10Step.setValue(new Double(stepValue), AttributeSourceModeEnum.UNSET);
					majorTickStepChanged = true;
				}
				else
				{
					stepValue = _labelLog10Step * factorIncrements[_labelIncrementIndex - 1];
					_labelIncrementIndex++;
					// 4 is factorIncrements.length + 1, so the index cycles 1, 2, 3.
					if(_labelIncrementIndex >= 4)
						_labelIncrementIndex = 1;

					if(_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{

						while((int)(stepValue / _majorTickMarkLog10Step.getValue().doubleValue()) > 10)
						{
							_majorTickMarkLog10Step.setValue(new Double(_majorTickMarkLog10Step.getValue().doubleValue() * factorIncrements[_majorTickMarkIncrementIndex - 1]), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;
							majorTickStepChanged = true;
						}
					}
				}
				_labelLog10Step = stepValue;
				return majorTickStepChanged;
			}
			else // powers mode
			{
				boolean majorTickStepChanged = false;
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					majorTickStepChanged = true;

				AxisLog10Enum thisTickPattern = AxisLog10Enum.PATTERN_123456789;
				AxisLog10Enum tickPattern = (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue();

				// exponent steps of the labels and the major tick marks, used when the pattern becomes PATTERN_1
				double labelStepValue = 0;
				// 0 means unused. These values are stored only when a pattern ends up as
				// PATTERN_1.
				double tickStepValue = 0;

				if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_123456789)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_12468;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_12468;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
							tickPattern = AxisLog10Enum.PATTERN_12468;
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_12468)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_1247;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_1247;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_1247;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1247)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_136;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_136;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_136;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_136)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_15;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_15;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_15;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_15)
				{
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						tickPattern = AxisLog10Enum.PATTERN_1;
						tickStepValue = 10;
						majorTickStepChanged = true;
					}
					labelStepValue = 10;
				}
				else
				{
					// Same exponent-step growth as the Currency branch, in double arithmetic.
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					tickStepValue = _majorTickMarkExponentStep;

					int labelStepDigits = ComparePrecision.exponentOf(_labelExponentStep);
					int digitCount = ComparePrecision.exponentOf(labelStepDigits);
					int thisStepValueDecade = (int)(labelStepDigits / Math.pow(10.0, digitCount));
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						labelStepValue = Math.pow(10.0, decadeIncrements[thisStepValueDecade - 1] * Math.pow(10.0, digitCount));
						tickStepValue = labelStepValue;
					}
					else
					{
						labelStepValue = Math.pow(10.0, thisStepValueDecade * factorIncrements[_labelIncrementIndex - 1] * Math.pow(10.0, digitCount));
						_labelIncrementIndex++;
						if(_labelIncrementIndex >= 4)
							_labelIncrementIndex = 1;
					}
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						majorTickStepChanged = false;
					}
					else if(_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE && _majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)
					{
						// increase the major tick mark exponent step until there are at most 10 ticks per label step
						int ticks = Math.abs((int)(Common.log10(labelStepValue) / Common.log10(tickStepValue)));
						while(ticks > 10)
						{
							int tickStepDigits = ComparePrecision.exponentOf(tickStepValue);
							int tickDigitCount = ComparePrecision.exponentOf(tickStepDigits);
							// The new tick exponent step is 10 raised to the leading digit of the
							// old exponent times the next factor, as for the labels above.
							tickStepValue = Math.pow(10.0, (int)(tickStepDigits / Math.pow(10.0, tickDigitCount)) * factorIncrements[_majorTickMarkIncrementIndex - 1] * Math.pow(10.0, tickDigitCount));
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;

							ticks = Math.abs((int)(Common.log10(labelStepValue) / Common.log10(tickStepValue)));
							majorTickStepChanged = true;
						}
					}
				}

				if(_majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					_majorTickMarkLog10Pattern.setValue(tickPattern, AttributeSourceModeEnum.UNSET);
					if(tickPattern == AxisLog10Enum.PATTERN_1)
						_majorTickMarkExponentStep = tickStepValue;
				}

				_labelLog10Pattern.setValue(thisTickPattern, AttributeSourceModeEnum.UNSET);
				if(thisTickPattern == AxisLog10Enum.PATTERN_1)
					_labelExponentStep = labelStepValue;
				return majorTickStepChanged;
			}
		}
	}
  /**
   * Indexed by step number minus one; set for bin labels and tick marks that nextElementValue
   * drops.
   */
  protected boolean[] _filterOutLabels;

  /**
   * Rounds the magnitude of the given value down to its leading digit.
   */
  protected final double niceFloorStep(double value)
  {
    // Zero is returned as is; any other value loses its sign, so the result is never negative.
    if (value != 0.0f)
    {
      double exponent, fraction;
      int floor;

      value = Math.abs(value);

      exponent = ComparePrecision.exponentOf(value);

      fraction = value / Math.pow(10.0, exponent);

      // A fraction within 5e-14 of an integer is rounded to it, so a 4 held as 3.9999999999999996
      // stays 4; any other fraction is truncated. With an exponent of 2, 470 gives fraction 4.7
      // and returns 400.
      floor = (int) (fraction + 0.5);
      if (Math.abs(fraction - floor) > 5e-14)
        floor = (int) fraction;

      value = floor * Math.pow(10.0, exponent);
    }

    return value;
  }


  /**
   * Rounds the magnitude of the given value down to its leading digit.
   */
  protected final BigDecimal niceFloorStep(BigDecimal value)
  {
    // compareTo treats zero at any scale as zero, and that value is returned with its scale
    // unchanged.
    if (value.compareTo(BigDecimal.valueOf((long)0)) != 0)
    {
      double fraction;
      int floor;

      value = value.abs();

      int exp = ComparePrecision.exponentOf(value);

      // movePointLeft shifts exactly, so only the leading-digit fraction goes through double. The
      // result is rebuilt exactly as floor times ten to the exp.
      fraction = value.movePointLeft(exp).doubleValue();

      floor = (int) (fraction + 0.5);
      if (Math.abs(fraction - floor) > 5e-14)
        floor = (int) fraction;

      value = BigDecimal.valueOf((long)floor).movePointRight(exp);
    }

    return value;
  }


  /**
   * Returns the grid value start + k * increment next to the given value:
   * the first one not below it when isLower is set, else the last one not above it.
   */
  protected final double nearestValueOf(double value, double increment, double start, boolean isLower)
  {
    // An increment that is zero relative to the axis span from _start to _end would divide by zero
    // below, so value comes back unchanged.
    if (ComparePrecision.reallyIdentical(increment, (double)0, Math.abs(_start - _end)))
      return value;

    // The cast truncates toward zero and the quotient may carry rounding error, so each branch
    // steps back one multiple and walks toward value. Example: value 7, increment 5, start 0 gives
    // 10 with isLower and 5 without.
    long multiplier = (long) ((value - start) / increment);
    double out;

    if (isLower)
    {
      multiplier--;
      out = (double) multiplier * increment + start;
      while (ComparePrecision.reallySmaller(out, value, increment))
      {
        multiplier++;
        out = (double) multiplier * increment + start;
      }
    }
    else
    {
      multiplier++;
      out = (double) multiplier * increment + start;
      while (ComparePrecision.reallyGreater(out, value, increment))
      {
        multiplier--;
        out = (double) multiplier * increment + start;
      }
    }

    return out;
  }


  /**
   * BigDecimal form of nearestValueOf. It needs _currencyStart and _currencyEnd set, because their
   * distance scales the zero test for increment.
   */
  protected final BigDecimal nearestValueOf(BigDecimal value, BigDecimal increment, BigDecimal start, boolean isLower)
  {
    if (ComparePrecision.reallyIdenticalDecimal(increment, BigDecimal.valueOf((long)0), _currencyStart.subtract(_currencyEnd).abs()))
      return value;

    // The quotient is taken to 28 places with half-up rounding, then truncated toward zero like
    // the long cast in the double form.
    BigDecimal multiplier = Common.rescale(value.subtract(start).divide(increment, 28, 4)).setScale(0, java.math.BigDecimal.ROUND_DOWN);

    BigDecimal out;

    if (isLower)
    {
        multiplier = multiplier.subtract(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      while (ComparePrecision.reallySmallerDecimal(out, value, increment))
      {
        multiplier = multiplier.add(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      }
    }
    else
    {
        multiplier = multiplier.add(BigDecimal.valueOf((long)1));
      out = increment.multiply(multiplier).add(start);
      while (ComparePrecision.reallyGreaterDecimal(out, value, increment))
      {
        multiplier = multiplier.subtract(BigDecimal.valueOf((long)1));
        out = increment.multiply(multiplier).add(start);
      }
    }

    return out;
  }


  /**
   * Advances the element data to its next element; returns true when done.
   */
  protected final boolean nextElementValue(AxisElementData d)
  {
    boolean done = false;

    // The step number is advanced before any value is computed, so the element functions see the
    // step being produced; log10ElementValue treats step 1 as the first.
    d.setNumber(d.getNumber() + 1);

    // Linear axes only produce label values here; log10 and bin axes produce labels and major tick
    // marks. Any other element type reports done at once.
    if(_type == AxisTypeEnum.LINEAR)
    {
      if (d.getElement() == AxisElementEnum.LABEL)
      done = linearLabelValue(d);
      else
        done = true;
    }
    else if (_type == AxisTypeEnum.LOG10)
    {
      if ((d.getElement() == AxisElementEnum.LABEL) || (d.getElement() == AxisElementEnum.MAJOR_TICK_MARK))
      done = log10ElementValue(d);
      else
        done = true;
    }
    else // bin axis
    {
      if ((d.getElement() == AxisElementEnum.LABEL) || (d.getElement() == AxisElementEnum.MAJOR_TICK_MARK))
      {
        boolean elementDone = false;

        // Repeats until a step is found that is not filtered out, or binElementValue reports the
        // end.
        while (!elementDone)
        {
          elementDone = true;
          done = binElementValue(d);
          int currentIndex  = d.getNumber();

          if (!done)
          {
            // check the previous label to see if this one should be
            // filtered out
            if ((d.getElement() == AxisElementEnum.LABEL) || ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) && (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)))
            {
              // _filterOutLabels is indexed by step number minus one, so this reads the flag of
              // the step just produced. A flagged step is skipped and binElementValue is called
              // again for the next one. Major tick marks follow these label flags only with coarse
              // resolution and tick-mark alignment.
              if (_filterOutLabels[currentIndex - 1])
              {
                d.setNumber(currentIndex + 1);
                elementDone = false;
              }
            }
            // check the previous 3 labels to see if this one should be
            // filtered out
            else if ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) && (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && currentIndex > 2)
            {
              // With tick-mark-interval alignment a coarse tick is dropped only when the flags of
              // this step and the two steps before it are all set. currentIndex > 2 keeps the
              // lowest index read at 0.
              if (_filterOutLabels[currentIndex - 3] && _filterOutLabels[currentIndex - 2] && _filterOutLabels[currentIndex - 1])
              {
                d.setNumber(currentIndex + 1);
                elementDone = false;
              }
            }

            currentIndex = d.getNumber();

            // The first step is never filtered. Each later step is compared with the entry after
            // it: index currentIndex - 1 is this step and currentIndex the next one. So of a run
            // of equal values only the last keeps its label or tick. Setting the flag and bumping
            // the step makes the loop fetch the following element instead.
            if (currentIndex != 1 && elementDone == true)
            {
              if (d.getElement() == AxisElementEnum.LABEL)
              {
                // With tick-mark-interval alignment every even step is flagged and skipped, so
                // labels fall only on steps 1, 3, 5 and so on.
                if ((_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && (currentIndex % 2 == 0))
                {
                  _filterOutLabels[currentIndex - 1] = true;
                  d.setNumber(currentIndex + 1);
                  elementDone = false;
                }
                else if ((_binLabelAlignment.getValue() != AxisLabelAlignmentEnum.TICK_MARK_INTERVAL) && (currentIndex < _numRangeValues))
                {
                  // Axis values are compared when any exist, otherwise range values; values within
                  // a tolerance of 1 count as equal. The last step has no next entry to compare
                  // with, so it is never dropped as a duplicate.
                  if (_numRangeAxisValues > 0)
                  {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY)
                    {
                      if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeAxisValues.getValue(currentIndex - 1), _currencyBinRangeAxisValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                      {
                        _filterOutLabels[currentIndex - 1] = true;
                        d.setNumber(currentIndex + 1);
                        elementDone = false;
                      }
                    }
                    else if (ComparePrecision.reallyIdentical(_binRangeAxisValues.getValue(currentIndex - 1), _binRangeAxisValues.getValue(currentIndex), (double) 1))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else
                  {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY)
                    {
                      if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeValues.getValue(currentIndex - 1),  _currencyBinRangeValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                      {
                        _filterOutLabels[currentIndex - 1] = true;
                        d.setNumber(currentIndex + 1);
                        elementDone = false;
                      }
                    }
                    else if (ComparePrecision.reallyIdentical(_binRangeValues.getValue(currentIndex - 1), _binRangeValues.getValue(currentIndex), (double) 1))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                }
              }
              else if (currentIndex < _numRangeValues)
              {
                if (_numRangeAxisValues > 0)
                {
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                    if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeAxisValues.getValue(currentIndex - 1), _currencyBinRangeAxisValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else if (ComparePrecision.reallyIdentical(_binRangeAxisValues.getValue(currentIndex - 1), _binRangeAxisValues.getValue(currentIndex), (double) 1))
                  {
                    _filterOutLabels[currentIndex - 1] = true;
                    d.setNumber(currentIndex + 1);
                    elementDone = false;
                  }
                }
                else
                {
                  if (_coordinate == AxisCoordinateEnum.CURRENCY)
                  {
                    if (ComparePrecision.reallyIdenticalDecimal(_currencyBinRangeValues.getValue(currentIndex - 1), _currencyBinRangeValues.getValue(currentIndex), BigDecimal.valueOf((long)1)))
                    {
                      _filterOutLabels[currentIndex - 1] = true;
                      d.setNumber(currentIndex + 1);
                      elementDone = false;
                    }
                  }
                  else if (ComparePrecision.reallyIdentical(_binRangeValues.getValue(currentIndex - 1), _binRangeValues.getValue(currentIndex), (double) 1))
                  {
                    _filterOutLabels[currentIndex - 1] = true;
                    d.setNumber(currentIndex + 1);
                    elementDone = false;
                  }
                }
              }
            }
          }
        }
      }
      else
        done = true;
    }

    return done;
  }


  /**
   * Maps a pattern to its row in NORMAL_LOG and REVERSED_LOG; PATTERN_1 and any other value give
   * 5.
   */
  protected final int log10PatternToIndex(AxisLog10Enum pattern)
  {
    int retval;

    if (pattern == AxisLog10Enum.PATTERN_123456789)
      retval = 0;
    else if (pattern == AxisLog10Enum.PATTERN_12468)
      retval = 1;
    else if (pattern == AxisLog10Enum.PATTERN_1247)
      retval = 2;
    else if (pattern == AxisLog10Enum.PATTERN_136)
      retval = 3;
    else if (pattern == AxisLog10Enum.PATTERN_15)
      retval = 4;
    else
      retval = 5;

    return retval;
  }


  /**
   * Inverse of log10PatternToIndex; indices outside 0 to 4 give PATTERN_1.
   */
  protected final AxisLog10Enum indexToLog10Pattern(int index)
  {
    AxisLog10Enum retval;

    if(index == 0)
      retval = AxisLog10Enum.PATTERN_123456789;
    else if(index == 1)
      retval = AxisLog10Enum.PATTERN_12468;
    else if(index == 2)
      retval = AxisLog10Enum.PATTERN_1247;
    else if(index == 3)
      retval = AxisLog10Enum.PATTERN_136;
    else if(index == 4)
      retval = AxisLog10Enum.PATTERN_15;
    else
      retval = AxisLog10Enum.PATTERN_1;

    return retval;
  }


  /**
   * Stores the next label or major tick mark value of a log10 axis in the
   * element data; returns true once the end value has been passed.
   */
  protected final boolean log10ElementValue(AxisElementData d)
  {
    double n;
    boolean done = false;
    double expStep = 0.0, start = 0.0, end = 0.0, value = 0.0;
    BigDecimal currency_expStep = null, currency_start = null, currency_end = null, currency_value = null;
    int exponent = 0;
    int patternIndex = 0;
    AxisLog10Enum pattern = AxisLog10Enum.PATTERN_123456789;
    BigDecimal expDecimal = BigDecimal.valueOf((long)10);
    double decade = 10.0;
    int stepNum = d.getNumber();

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
    {
      if (d.getElement() == AxisElementEnum.LABEL)
      {
        if (!_linearLog)
        {
          // On the first step the starting table column and decade are copied into d. Later steps
          // read them back from d, where this method advances them, so the walk resumes across
          // calls.
          if (stepNum == 1)
          {
            d.setIndex(_labelPatternIndex);
            d.setCurrencyDecade(_currencyLabelDecade);
          }

          currency_start = _currencyLabelStartValue;
          currency_end  = _currencyLabelEndValue;
          exponent = d.getIndex();
          expDecimal    = d.getCurrencyDecade();
          currency_expStep  = _currencyLabelExponentStep;
          pattern       = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          currency_start = _currencyLabelStartValue;
          currency_end  = _currencyLabelEndValue;
          currency_expStep  = _currencyLabelLog10Step;
        }
      }
      else
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setIndex(_majorTickMarkPatternIndex);
            d.setCurrencyDecade(_currencyMajorTickMarkDecade);
          }

          currency_start = _currencyMajorTickMarkStartValue;
          currency_end  = _currencyMajorTickMarkEndValue;
          exponent = d.getIndex();
          expDecimal   = d.getCurrencyDecade();
          currency_expStep  = _currencyMajorTickMarkExponentStep;
          pattern       = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          currency_start = _currencyMajorTickMarkStartValue;
          currency_end  = _currencyMajorTickMarkEndValue;
          currency_expStep  = (BigDecimal) _currencyMajorTickMarkLog10Step.getValue();
        }
      }
    }
    else
    {
      if (d.getElement() == AxisElementEnum.LABEL)
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setIndex(_labelPatternIndex);
            d.setDecade(_labelDecade);
          }

          start    = _labelStartValue;
          end  = _labelEndValue;
          exponent = d.getIndex();
          decade    = d.getDecade();
          expStep  = _labelExponentStep;
          pattern       = (AxisLog10Enum) _labelLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          start = _labelStartValue;
          end  = _labelEndValue;
          expStep  = _labelLog10Step;
        }
      }
      else
      {
        if (!_linearLog)
        {
          if (stepNum == 1)
          {
            d.setIndex(_majorTickMarkPatternIndex);
            d.setDecade(_majorTickMarkDecade);
          }

          start    = _majorTickMarkStartValue;
          end  = _majorTickMarkEndValue;
          exponent = d.getIndex();
          decade   = d.getDecade();
          expStep  = _majorTickMarkExponentStep;
          pattern       = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
          patternIndex   = log10PatternToIndex(pattern);
        }
        else
        {
          start = _majorTickMarkStartValue;
          end  = _majorTickMarkEndValue;
          expStep  = _majorTickMarkLog10Step.getValue().doubleValue();
        }
      }
    }

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
    {
      // Linear-log axes and the one-per-decade pattern recompute the value from stepNum as start
      // plus (stepNum - 1) steps, so nothing is carried in d.
      if (_linearLog || pattern == AxisLog10Enum.PATTERN_1)
      {
        if (!_linearLog)
        {
          currency_start = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_start.doubleValue())));
          currency_end = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_end.doubleValue())));
          currency_expStep = BigDecimal.valueOf(ComparePrecision.nearestInteger(Common.log10(currency_expStep.doubleValue())));

          if (currency_expStep.compareTo(BigDecimal.ONE) < 0)
            currency_expStep = BigDecimal.ONE;
        }
        if (stepNum == 1)
          currency_value = currency_start;
        else if (currency_start.compareTo(currency_end) < 0)
        {
          currency_value = currency_start.add(currency_expStep.multiply(BigDecimal.valueOf((stepNum - 1))));

          if (ComparePrecision.reallyGreaterDecimal(currency_value, currency_end, currency_expStep))
          {
            if (ComparePrecision.reallyGreaterDecimal(currency_value.subtract(currency_end).abs(), currency_expStep.multiply(new BigDecimal(0.2)), currency_expStep))
              return true;
            else
              currency_value = currency_end;
          }
        }
        else
        {
          currency_value = currency_start.subtract(currency_expStep.multiply(BigDecimal.valueOf((stepNum - 1))));

          if (ComparePrecision.reallySmallerDecimal(currency_value, currency_end, currency_expStep))
          {
            if (ComparePrecision.reallyGreaterDecimal(currency_value.subtract(currency_end).abs(), currency_expStep.multiply(new BigDecimal(0.2)), currency_expStep))
              return true;
            else
              currency_value = currency_end;
          }
        }

        if (!_linearLog)
        {
          // A whole exponent gives an exact power of ten by moving the decimal point, so -2 gives
          // 0.01. A fractional exponent goes through Math.pow and carries the double's binary
          // value.
          int nabs = currency_value.setScale(0, 4).intValue();

          if (ComparePrecision.reallyIdentical(currency_value.doubleValue(), (double) nabs, (double) 1))
            currency_value = BigDecimal.valueOf((long)1).movePointRight(nabs);
          else
            currency_value = (new BigDecimal(java.lang.Math.pow((double) 10, currency_value.doubleValue())));
        }
      }
      else
      {
        if (currency_start.compareTo(currency_end) < 0)
        {
          n  = NORMAL_LOG[patternIndex][exponent];

          BigDecimal nCurr = new BigDecimal(n);
          currency_value = nCurr.multiply(expDecimal);

          if (ComparePrecision.reallyGreaterDecimal(currency_value, currency_end, BigDecimal.valueOf((long)1)))
            return true;
          else if (ComparePrecision.reallyIdenticalDecimal(nCurr, BigDecimal.valueOf((long)10), BigDecimal.valueOf((long)1)))
          {
            exponent = 1;
            expDecimal    = expDecimal.movePointRight(exponent);

            d.setIndex(exponent);
            d.setCurrencyDecade(expDecimal);
          }
          else
            d.setIndex(++exponent);
        }
        else
        {
          n  = REVERSED_LOG[patternIndex][exponent];

          BigDecimal nCurr = new BigDecimal(n);
          currency_value = nCurr.multiply(expDecimal);

          if (ComparePrecision.reallySmallerDecimal(currency_value, currency_end, BigDecimal.valueOf((long)1)))
            return true;
          else if (ComparePrecision.reallyIdenticalDecimal(nCurr, BigDecimal.valueOf((long)1), BigDecimal.valueOf((long)1)))
          {
            exponent = 1;
            expDecimal    = expDecimal.movePointLeft(exponent);

            d.setIndex(exponent);
            d.setCurrencyDecade(expDecimal);
          }
          else
            d.setIndex(++exponent);
        }
      }
    }
    else
    {
      if (_linearLog || pattern == AxisLog10Enum.PATTERN_1)
      {
        if (!_linearLog)
        {
          // Without _linearLog, start, end and step become whole exponents and the step is at
          // least one decade. Example: start 1, end 1000, step 100 give 0, 3 and 2, so the values
          // are 1 and 100. The next exponent, 4, overshoots 3 by a whole step and ends the walk.
          start = ComparePrecision.nearestInteger(Common.log10(start));
          end = ComparePrecision.nearestInteger(Common.log10(end));
          expStep = ComparePrecision.nearestInteger(Common.log10(expStep));

          if (expStep < 1.0)
            expStep = 1.0;
        }
        if (stepNum == 1)
          value = start;
        else if (start < end)
        {
          value = start + (stepNum - 1) * expStep;

          // An overshoot of at most a fifth of a step is snapped to end; a larger one ends the
          // walk. Example: with start 0, step 0.5 and end 1.95, the step after 1.5 is 2.0. It is
          // 0.05 past end, under 0.1, and becomes 1.95.
          if (ComparePrecision.reallyGreater(value, end, expStep))
          {
            if (ComparePrecision.reallyGreater(Math.abs(value - end), expStep * 0.2, expStep))
              return true;
            else
              value = end;
          }
        }
        else
        {
          // Descending axes, with start above end, subtract the step and mirror the overshoot
          // check.
          value = start - (stepNum - 1) * expStep;

          if (ComparePrecision.reallySmaller(value, end, expStep))
          {
            if (ComparePrecision.reallyGreater(Math.abs(value - end), expStep * 0.2, expStep))
              return true;
            else
              value = end;
          }
        }

        if (!_linearLog)
          value = java.lang.Math.pow((double) 10, value);
      }
      else
      {
        // Pattern walk: n comes from row patternIndex, column exponent, and is scaled by decade.
        // Here exponent is the table column, not a power. Ascending axes read NORMAL_LOG and
        // descending ones REVERSED_LOG.
        if (start < end)
        {
          n  = NORMAL_LOG[patternIndex][exponent];
          value  = n * decade;

          // Passing end returns true before anything is stored, so no value is set for that step.
          // At an entry of 10 the next call reads column 1 of the decade ten times higher;
          // otherwise it reads the next column.
          if (ComparePrecision.reallyGreater(value, end, (double) 1))
            return true;
          else if (ComparePrecision.reallyIdentical(n, (double) 10, (double) 1))
          {
            exponent = 1;
            decade    = decade * 10.0;

            d.setIndex(exponent);
            d.setDecade(decade);
          }
          else
            d.setIndex(++exponent);
        }
        else
        {
          n  = REVERSED_LOG[patternIndex][exponent];
          value  = n * decade;

          // Descending mirror: at an entry of 1 the decade drops by a factor of ten and column 1
          // comes next.
          if (ComparePrecision.reallySmaller(value, end, (double) 1))
            return true;
          else if (ComparePrecision.reallyIdentical(n, (double) 1, (double) 1))
          {
            exponent = 1;
            decade    = decade / 10.0;

            d.setIndex(exponent);
            d.setDecade(decade);
          }
          else
            d.setIndex(++exponent);
        }
      }
    }

    if (_coordinate == AxisCoordinateEnum.CURRENCY)
      d.setCurrencyValue(currency_value);
    else
      d.setValue(value);

    // done is never set true in this method; the end is signalled only by the early returns.
    return done;
  }

    /**
     * The first value for which a major label is generated.
     */
    protected double _labelStartValue;

    /**
     * The last value for which a major label is generated.
     */
    protected double _labelEndValue;

    /**
     * The step (distance) in currency units between major labels.
     */
    protected BigDecimal _currencyLabelStep;

    /**
     * The first currency value for which a major label is generated.
     */
    protected BigDecimal _currencyLabelStartValue;

    /**
     * The last currency value for which a major label is generated.
     */
    protected BigDecimal _currencyLabelEndValue;
    //endregion

    //region packageOperations

    /**
     * Computes the label value for linear axes.
     * @param labelData - Info needed to compute the label value for a given tickmark.
     * @return - true if the label is not to be generated because its value exceeds the label range.
     */
    protected final boolean linearLabelValue(AxisElementData labelData) {

        boolean exceed = false;

        // Label numbers are 1-based. Label 1 is always the first label value, or the start limit
        // when it gets its own label.
        int labelNumber = labelData.getNumber();
        // Currency axes work on the BigDecimal fields and leave the double fields untouched. The
        // numeric branch below mirrors each layout case with doubles, so a change to one branch
        // needs the same change in the other.
        if (this._coordinate == AxisCoordinateEnum.CURRENCY) {
            BigDecimal value = null;
            // Layouts with no separate start-limit or end-limit handling all use the same plain
            // stepping from the first label value.
            if ((this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END))
            {
                if( labelNumber == 1 )
                    value = this._currencyLabelStartValue;
                else if( this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0 )
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    // An overshoot past _currencyLabelEndValue of up to 0.2 step is clamped onto
                    // the end value; a larger overshoot marks the label as exceeding.
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep)) {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
                else {
                    // In the descending case, labels step downward from the start value, and "past
                    // the end" means below _currencyLabelEndValue.
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    // This value after decrementing is lower than label end limit
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep)) {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
            }
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                // Same 0.8-step rule as the numeric branch. A label at _currencyStart is inserted
                // only when it is at least 0.8 step from the first regular label.
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0)
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1) {
                    if( startindex == 2 )
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if(ComparePrecision.reallyGreaterDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyLabelEndValue;
                    }
                }

            }
            //In case of END_LIMIT_END_REFERENCE,START_LIMIT_END_REFERENCE_END_LIMIT
            //START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                if (labelNumber == 1) {
                    value = this._currencyLabelStartValue;
                }
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        // Same end-limit fallback as the numeric branch. An overshoot that is not
                        // small is tried against _currencyEnd before the label is dropped, so the
                        // end limit can still receive a label.
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        //if currencyLabelEndValue drifted to bigger value
                        else if( ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if (ComparePrecision.reallyGreaterDecimal(value, this._currencyEnd, this._currencyLabelStep))
                        {
                            exceed = true;
                        }
                        else
                            value = this._currencyEnd;
                    }
                }
                else
                {
                    // Descending mirror of the end-limit fallback; "beyond _currencyEnd" here
                    // means smaller than it.
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - 1)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        //if currencyLabelEndValue drifted to smaller value
                        else if( ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value, this._currencyEnd, this._currencyLabelStep))
                        {
                            exceed = true;
                        }
                        else
                            value = this._currencyEnd;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0 )
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1)
                {
                    if (startindex == 2)
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        // No fallback to _currencyEnd in this layout. An overshoot that is not
                        // within 0.2 step of the label end is dropped.
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else
                            exceed = true;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else
                            exceed = true;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // the start limit gets its own label when it is far enough from the first label value
                int startindex;
                // Currency form of the combined start-limit and end-limit layout.
                if (this._currencyLabelStartValue.subtract(this._currencyStart).abs()
                        .subtract(this._currencyLabelStep.multiply(new BigDecimal(0.8)))
                        .compareTo(BigDecimal.valueOf(0)) >= 0 )
                    startindex = 2;
                else
                    startindex = 1;

                if (labelNumber == 1)
                {
                    if (startindex == 2)
                        value = this._currencyStart;
                    else
                        value = this._currencyLabelStartValue;
                }
                else if (labelNumber == 2 && startindex == 2)
                    value = this._currencyLabelStartValue;
                else if (this._currencyLabelStartValue.compareTo(this._currencyLabelEndValue) < 0)
                {
                    value = this._currencyLabelStartValue.add(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallyGreaterDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if(ComparePrecision.reallyGreaterDecimal(value, this._currencyEnd, this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyEnd;
                    }
                }
                else
                {
                    value = this._currencyLabelStartValue.subtract(this._currencyLabelStep.multiply(BigDecimal.valueOf(labelNumber - startindex)));
                    if (ComparePrecision.reallySmallerDecimal(value, this._currencyLabelEndValue, this._currencyLabelStep))
                    {
                        if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyLabelEndValue).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyLabelEndValue;
                        }
                        else if (ComparePrecision.reallySmallerDecimal(value.subtract(this._currencyEnd).abs(),
                                this._currencyLabelStep.multiply(new BigDecimal(0.2)), this._currencyLabelStep))
                        {
                            value = this._currencyEnd;
                        }
                        else if(ComparePrecision.reallySmallerDecimal(value, this._currencyEnd, this._currencyLabelStep))
                            exceed = true;
                        else
                            value = this._currencyEnd;
                    }
                }
            }

            // Forces near-zero currency values to exactly 0 so rounding residue from the step
            // arithmetic does not reach the label text.
            if (ComparePrecision.reallyIdenticalDecimal(value, BigDecimal.valueOf(0), this._currencyLabelStep)) {
                value = BigDecimal.valueOf(0);
            }

            labelData.setCurrencyValue(value);
            //a zero label step limits the number of labels to one
            if( ComparePrecision.reallyIdenticalDecimal(this._currencyLabelStep, BigDecimal.valueOf(0), this._currencyStart.subtract(this._currencyEnd).abs()) && labelData.getNumber() ==2)
                exceed = true;
        }
        // operate on the numeric values
        else {
            double value = 0;
            if ((this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END)) {
                // Ascending or descending is decided by labelStart < labelEnd. Equal start and end
                // values take the descending branch, where any later label is either clamped to
                // labelEnd or dropped.
                if( labelNumber == 1 )
                    value = this._labelStartValue;
                else if( this._labelStartValue < this._labelEndValue )
                {
                    // Label n lies (n - 1) whole steps from the first label value, so every
                    // regular label is computed from the start value rather than from the previous
                    // label.
                    value = this._labelStartValue + ((labelNumber - 1) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        // A value that passes labelEnd is dropped if it overshoots by more than
                        // 0.2 step; otherwise it is clamped onto labelEnd. Example: labelStart 0,
                        // step 3, labelEnd 11.5. Label 5 is 12, which is 0.5 over, and 0.5 < 0.6,
                        // so it becomes 11.5. With labelEnd 9.5, 12 is 2.5 over and the label is
                        // reported as exceeding.
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - 1) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
            }
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
                int startIndex;
                // The start limit gets its own label, and the regular labels shift up by one, only
                // when the first label value is at least 0.8 step away from _start. Example:
                // _start 0, labelStart 2, step 2. Then 2 >= 1.6, so startIndex is 2 and labels run
                // 0, 2, 4, 6. With labelStart 1, 1 < 1.6, so startIndex is 1 and 0 gets no label
                // of its own.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;
                else if ( this._labelStartValue < this._labelEndValue)
                {
                    // With startIndex 2, label 2 is labelStart, so label n is (n - 2) steps from
                    // labelStart. With startIndex 1, this is the same as the plain layouts.
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallyGreater(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            exceed = true;
                        else
                            value = this._labelEndValue;
                    }
                }

            }
            //In case of END_LIMIT_END_REFERENCE,START_LIMIT_END_REFERENCE_END_LIMIT
            //START_REFERENCE_END_REFERENCE_END_LIMIT
            else if(this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                if( labelNumber == 1 )
                    value = this._labelStartValue;
                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - 1) * this._labelStep);
                    if( ComparePrecision.reallyGreater(value,this._labelEndValue,this._labelStep)) {
                        // When the overshoot past the label end is not small, the end limit takes
                        // over. Within 0.2 step of _end it snaps to _end, beyond _end it is
                        // dropped, and short of _end it is pulled up to _end. Example: labelStart
                        // 0, labelEnd 8, step 3, _end 10. Label 4 is 9, which is 1 past 8 and 1
                        // from 10, so neither snap applies; 9 is below 10, so the label becomes
                        // 10.
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        //if labelEndValue drifted to bigger value
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if(  ComparePrecision.reallyGreater(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - 1) * this._labelStep);
                    // Descending mirror: the label drops only if it falls below _end by more than
                    // 0.2 step; otherwise it lands on labelEnd or _end.
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        //if labelEndValue drifted to smaller value
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if( ComparePrecision.reallySmaller(value,this._end, this._labelStep))
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_LIMIT
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
            {

                int startIndex;
                // The same 0.8-step rule decides whether the start limit gets its own label in
                // this layout.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;

                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        // Unlike the END_REFERENCE_END_LIMIT layouts, there is no fallback to _end
                        // here. Any overshoot beyond 0.2 step past labelEnd drops the label.
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2* this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else
                            exceed = true;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else
                            exceed = true;
                    }
                }
            }
            //In case of START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
            else if (this._majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {

                int startIndex;
                // This layout combines the start-limit insertion with the end-limit fallback used
                // by END_LIMIT_END_REFERENCE.
                if( Math.abs(this._labelStartValue - this._start) - (0.8 * this._labelStep) >= 0 )
                    startIndex = 2;
                else
                    startIndex = 1;

                if( labelNumber == 1 )
                {
                    if( startIndex == 2 )
                        value = this._start;
                    else
                        value = this._labelStartValue;
                }
                else if( labelNumber == 2 && startIndex == 2 )
                    value = this._labelStartValue;

                else if( this._labelStartValue < this._labelEndValue )
                {
                    value = this._labelStartValue + ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallyGreater(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2* this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2 * this._labelStep, this._labelStep))
                            value = this._end;
                        else if(  ComparePrecision.reallyGreater(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
                else {
                    value = this._labelStartValue - ((labelNumber - startIndex) * this._labelStep);
                    if (ComparePrecision.reallySmaller(value, this._labelEndValue, this._labelStep)) {
                        if (ComparePrecision.reallySmaller(Math.abs(value - this._labelEndValue), 0.2 * this._labelStep, this._labelStep))
                            value = this._labelEndValue;
                        else if( ComparePrecision.reallySmaller(Math.abs(value - this._end), 0.2* this._labelStep, this._labelStep))
                            value = this._end;
                        else if( ComparePrecision.reallySmaller(value, this._end, this._labelStep) )
                            exceed = true;
                        else
                            value = this._end;
                    }
                }
            }

            // Values within the label-step precision of zero are forced to exactly 0. Repeated
            // adding of steps leaves residue, for example -0.3 + 3 * 0.1 is about 5.6e-17, and
            // without this the zero label would print that residue instead of 0.
            if (ComparePrecision.reallyIdentical(value, 0.0, this._labelStep)) {
                value = 0.0;
            }

            // The value is stored even when exceed is true. Callers must check the return value
            // before using it.
            labelData.setValue(value);
            //a zero label step limits the number of labels to one
            if( ComparePrecision.reallyIdentical(this._labelStep, 0.0, Math.abs(this._start - this._end)) && labelData.getNumber() ==2)
                exceed = true;
        }
        // true means the label lies outside the label range and should not be generated.
        return exceed;
    }
    //endregion

    /**
     * When set, formatNumber uses this instead of the built-in number format; formatDouble never
     * consults it.
     */
    protected INumberFormatter _externalNumberFormatter;

    protected final String formatCurrency(BigDecimal value, int precision) {
        // Format a currency number.

        CurrencyFormat currencyFormat = this.getCurrencyFormatter();
        // The format is detached while its decimal places change and is reattached before
        // formatting; formatNumber and formatDouble follow the same order.
        currencyFormat.setParent(null);
        currencyFormat.setDecimalPlaces(precision);
        currencyFormat.setParent(this);
        return currencyFormat.getString(value);
    }

    protected final String formatNumber(double value, AxisLabelFormatEnum format, AxisLabelZeroFractionsEnum zeroFrac, int precision) {
        // Format a number.
        if (this._externalNumberFormatter != null) {
            // The format, zero-fraction and precision arguments are ignored on this path.
            return this._externalNumberFormatter.applyFormat(value);
        }

        NumberFormat numberFormat = this.getNumberFormatter();
        numberFormat.setParent(null);
        if ((format == AxisLabelFormatEnum.AUTO_FORMAT)
                || (format == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS)) {
            // Both auto options map to the same no-exponent number format.
            numberFormat
                    .setFormat(NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT_NO_MULTIPLIER);
        }

        // Any other value, including null, keeps trailing zeros.
        if (zeroFrac == AxisLabelZeroFractionsEnum.OMIT_ZEROS) {
            numberFormat.setTrailingZeros(false);
        }
        else {
            numberFormat.setTrailingZeros(true);
        }

        numberFormat.setDecimalPlaces(precision);
        numberFormat.setParent(this);
        return numberFormat.getString(value);
    }

    /**
     * This matches formatNumber except that the external formatter is skipped and getString
     * receives an extra true argument.
     */
    protected final String formatDouble(double value, AxisLabelFormatEnum format, AxisLabelZeroFractionsEnum zeroFrac, int precision) {
        // Format a data point.

        NumberFormat numberFormat = this.getNumberFormatter();
        numberFormat.setParent(null);
        if ((format == AxisLabelFormatEnum.AUTO_FORMAT)
                || (format == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS)) {
            numberFormat
                    .setFormat(NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT_NO_MULTIPLIER);
        }

        if (zeroFrac == AxisLabelZeroFractionsEnum.OMIT_ZEROS) {
            numberFormat.setTrailingZeros(false);
        }
        else {
            numberFormat.setTrailingZeros(true);
        }

        numberFormat.setDecimalPlaces(precision);
        numberFormat.setParent(this);
        // The extra true argument is the only difference in the formatting call from formatNumber.
        return numberFormat.getString(value, true);
    }
    /**
     * When set locally this must be zero or positive; a negative step fails with code 72.
     */
    protected AttributeDouble _majorTickMarkStep;
    /**
     * When set locally this must lie in 0 to 14, checked through isOutsideRange; failures use code
     * 45.
     */
    protected AttributeInt _labelDecimalPlaces;
    /**
     * Same 0 to 14 range and code 45 as _labelDecimalPlaces. It is not compared with the maximum.
     */
    protected AttributeInt _labelMinimumDecimalPlaces;
    /**
     * Same 0 to 14 range and code 45. A maximum below the minimum is not rejected by
     * doSimpleRangeChecking.
     */
    protected AttributeInt _labelMaximumDecimalPlaces;
    /**
     * When set locally this must hold an AxisLabelZeroFractionsEnum; otherwise code 46 is raised.
     */
    protected AttributeEnum _labelZeroFractions;
    /**
     * When set locally this must hold an AxisLabelRotationEnum; otherwise code 197 is raised.
     */
    protected AttributeEnum _labelRotation;
    /**
     * When set locally this is range-checked to 0 to 26, wider than the other decimal place
     * fields. It shares their code 45.
     */
    protected AttributeInt _currencyLabelDecimalPlaces;

    /**
     * Convenience function to check the validity of the axis attributes.
     * Each locally set attribute is checked; the first invalid one raises an
     * axis exception with its numeric error code.
     */
    protected final void doSimpleRangeChecking() {
        //-----------------------------------------------------------------
        //          AxisOrder
        //-----------------------------------------------------------------
        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Checks run in a fixed order and the first failure throws, so when several attributes
            // are invalid only the earliest one in this sequence is reported. Reordering the
            // blocks changes which code a caller sees. An attribute whose local source mode is
            // UNSET is skipped entirely, so only locally set values are ever validated here.
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum)) {
                // The message carries the value's toString text and the attribute's name. For enum
                // attributes the text is whatever the offending object prints, not a number.
                throwAxisException(AxisExceptions.E_INVALID_AXIS_ORDER, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        //-----------------------------------------------------------------
        //          AxisScope
        //-----------------------------------------------------------------
        if (_axisScope.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_axisScope.getValue() instanceof AxisScopeEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_AXIS_SCOPE, _axisScope.getValue().toString(), _axisScope.getName());
            }
        }

        //-----------------------------------------------------------------
        //          Justification
        //-----------------------------------------------------------------
        if (_justification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Axis justification uses AxisJustificationEnum. The label, unit and text
            // justification checks use the same type, each with its own code: 38, 49 and 56.
            if (!(_justification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_JUSTIFICATION, _justification.getValue().toString(), _justification.getName());
            }

        }

        //-----------------------------------------------------------------
        //          ScaleResolution
        //-----------------------------------------------------------------
        if (_scaleResolution.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_scaleResolution.getValue() instanceof AxisScaleResolutionEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_SCALE_RESOLUTION, _scaleResolution.getValue().toString(), _scaleResolution.getName());
            }

        }

        //-----------------------------------------------------------------
        //          Text Mode
        //-----------------------------------------------------------------
        if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textMode.getValue() instanceof TextModeEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_MODE, _textMode.getValue().toString(), _textMode.getName());
            }

        }

        //-----------------------------------------------------------------
        //          Billboard Text SizeMode
        //-----------------------------------------------------------------
        if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_billboardTextSizeMode.getValue() instanceof BillboardTextSizeModeEnum)) {
                // Billboard text size mode must be a BillboardTextSizeModeEnum, code 207. It is
                // checked independently of the text mode above, so it is validated even when the
                // text mode is not billboard.
                throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_SIZE_MODE, _billboardTextSizeMode.getValue().toString(), _billboardTextSizeMode.getName());
            }

        }

        //-----------------------------------------------------------------
        //          ColorMapValue
        //-----------------------------------------------------------------
        if (_colorMapValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_colorMapValue.getValue() instanceof AxisColorMapValueEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_COLOR_MAP_VALUE, _colorMapValue.getValue().toString(), _colorMapValue.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Axle attributes
        //-----------------------------------------------------------------

        //-----------------------------------------------------------------
        // AxleColorStyle
        //-----------------------------------------------------------------
        if (_axleColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // AxisColorStyleEnum is the required type for every color style checked in this
            // method: axle, both tick marks, label, unit, text and both tick lines. Each one
            // reports a different code.
            if (!(_axleColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_AXLE_COLOR_STYLE, _axleColorStyle.getValue().toString(), _axleColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleElement
        //-----------------------------------------------------------------
        if (_axleElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Every element attribute in this method must be an AxisElementStatusEnum; only the
            // error code differs between them.
            if (!(_axleElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_AXLE_ELEMENT_STATUS, _axleElement.getValue().toString(), _axleElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleStyle
        //-----------------------------------------------------------------
        if (_axleStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Styles are integers checked only for sign. Zero and any positive value pass, with no
            // upper limit in this method. A style of -1 is reported as "-1".
            if (_axleStyle.getValue().intValue() < 0) {
                throwAxisException(AxisExceptions.E_INVALID_AXLE_STYLE, Integer.toString(_axleStyle.getValue().intValue()), _axleStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleWidth
        //-----------------------------------------------------------------
        if (_axleWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Zero width is allowed; only values strictly below 0.0 fail. The value goes into the
            // message through Double.toString, so a width of -2 is reported as "-2.0".
            if (_axleWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_AXLE_WIDTH, Double.toString(_axleWidth.getValue()
                        .doubleValue()), _axleWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MajorTickMark attributes
        //-----------------------------------------------------------------
        if (_majorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Major and minor tick mark justification share AxisTickMarkJustificationEnum but
            // report 70 and 79 respectively.
            if (!(_majorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_JUSTIFICATION, _majorTickMarkJustification.getValue()
                        .toString(), _majorTickMarkJustification.getName());
            }

        }

        // _majorTickMarkLayout is declared in this class, while the tick mark attributes checked
        // around it are used without a declaration here.
        if (_majorTickMarkLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkLayout.getValue() instanceof AxisMajorTickMarkLayoutEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_LAYOUT, _majorTickMarkLayout.getValue()
                        .toString(), _majorTickMarkLayout.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkColorStyle
        //-----------------------------------------------------------------
        if (_majorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_COLOR_STYLE, _majorTickMarkColorStyle.getValue().toString(), _majorTickMarkColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkElement
        //-----------------------------------------------------------------
        if (_majorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_ELEMENT_STATUS, _majorTickMarkElement.getValue().toString(), _majorTickMarkElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkEnds
        //-----------------------------------------------------------------
        if (_majorTickMarkEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Major tick mark ends, label ends and major tick line ends all require
            // AxisElementEndsEnum. Minor tick marks and minor tick lines have no ends attribute to
            // check.
            if (!(_majorTickMarkEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_ENDS, _majorTickMarkEnds.getValue().toString(), _majorTickMarkEnds.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkStep
        //-----------------------------------------------------------------
        if (_majorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only negatives are rejected, so a step of 0.0 is accepted. A step of -0.5 fails and
            // is reported as the text "-0.5". NaN compares false with 0.0, so a NaN step is not
            // caught by this test.
            if (_majorTickMarkStep.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_STEP, Double.toString(_majorTickMarkStep.getValue()
                        .doubleValue()), _majorTickMarkStep.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkLength
        //-----------------------------------------------------------------
        if (_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only the numeric length is checked here, and the length units are validated
            // separately below. No conversion between units happens before the comparison with
            // 0.0.
            if (_majorTickMarkLength.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_LENGTH, Double.toString(_majorTickMarkLength.getValue()
                        .doubleValue()), _majorTickMarkLength.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkLengthUnits
        //-----------------------------------------------------------------
        if (_majorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum)) {
                // Code 211 is also used for the minor tick mark length units, so both units
                // attributes report the same code.
                throwAxisException(AxisExceptions.E_INVALID_DIMENSION_UNITS, _majorTickMarkLengthUnits.getValue()
                        .toString(), _majorTickMarkLengthUnits.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkStyle
        //-----------------------------------------------------------------
        if (_majorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Same sign-only rule as the axle style, with its own code 105. The four tick mark and
            // tick line styles use 105 to 108 in that order.
            if (_majorTickMarkStyle.getValue().intValue() < 0) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_STYLE, Integer.toString(_majorTickMarkStyle.getValue()
                        .intValue()), _majorTickMarkStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkWidth
        //-----------------------------------------------------------------
        if (_majorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_majorTickMarkWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_WIDTH, Double.toString(_majorTickMarkWidth.getValue()
                        .doubleValue()), _majorTickMarkWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkClearance
        //-----------------------------------------------------------------
        if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Clearances follow the same rule as widths and lengths: zero is accepted and only
            // values below 0.0 fail.
            if (_majorTickMarkClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_CLEARANCE, Double
                        .toString(_majorTickMarkClearance.getValue().doubleValue()), _majorTickMarkClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MinorTickMark attributes
        //-----------------------------------------------------------------
        if (_minorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_JUSTIFICATION, _minorTickMarkJustification.getValue()
                        .toString(), _minorTickMarkJustification.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkRange
        //-----------------------------------------------------------------
        if (_minorTickMarkRange.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkRange.getValue() instanceof AxisMinorTickMarkRangeEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_RANGE, _minorTickMarkRange.getValue()
                        .toString(), _minorTickMarkRange.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkColorStyle
        //-----------------------------------------------------------------
        if (_minorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_COLOR_STYLE, _minorTickMarkColorStyle.getValue().toString(), _minorTickMarkColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkElement
        //-----------------------------------------------------------------
        if (_minorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_ELEMENT_STATUS, _minorTickMarkElement.getValue().toString(), _minorTickMarkElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkFrequency
        //-----------------------------------------------------------------
        if (_minorTickMarkFrequency.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Frequency is the only integer attribute here with both a lower and an upper bound, 1
            // and 100, passed to isOutsideRange. Zero is rejected along with values above 100. The
            // style attributes below only reject negatives.
            if (isOutsideRange(_minorTickMarkFrequency.getValue().intValue(), 1, 100)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_FREQUENCY, Integer.toString(_minorTickMarkFrequency.getValue()
                        .intValue()), _minorTickMarkFrequency.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkLength
        //-----------------------------------------------------------------
        if (_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkLength.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_LENGTH, Double.toString(_minorTickMarkLength.getValue()
                        .doubleValue()), _minorTickMarkLength.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkLengthUnits
        //-----------------------------------------------------------------
        if (_minorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum)) {
                // Shares code 211 with the major tick mark length units check above.
                throwAxisException(AxisExceptions.E_INVALID_DIMENSION_UNITS, _minorTickMarkLengthUnits.getValue()
                        .toString(), _minorTickMarkLengthUnits.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkStyle
        //-----------------------------------------------------------------
        if (_minorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkStyle.getValue().intValue() < 0) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_STYLE, Integer.toString(_minorTickMarkStyle.getValue()
                        .intValue()), _minorTickMarkStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkWidth
        //-----------------------------------------------------------------
        if (_minorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_WIDTH, Double.toString(_minorTickMarkWidth.getValue()
                        .doubleValue()), _minorTickMarkWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkClearance
        //-----------------------------------------------------------------
        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_CLEARANCE, Double
                        .toString(_minorTickMarkClearance.getValue().doubleValue()), _minorTickMarkClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Label attributes
        //-----------------------------------------------------------------
        if (_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Label, unit and text font styles all require FontStyleEnum, and their font weights
            // require FontWeightEnum. The codes run 98 to 103 in the order label, unit, text.
            if (!(_labelFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_STYLE, _labelFontStyle.getValue().toString(), _labelFontStyle.getName());
            }

        }

        if (_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_WEIGHT, _labelFontWeight.getValue().toString(), _labelFontWeight.getName());
            }

        }

        if (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_JUSTIFICATION, _labelJustification.getValue().toString(), _labelJustification.getName());
            }

        }

        if (_labelTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_HORIZONTAL_ALIGNMENT, _labelTextHorizontalAlignment.getValue()
                        .toString(), _labelTextHorizontalAlignment.getName());
            }

        }

        if (_labelTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_VERTICAL_ALIGNMENT, _labelTextVerticalAlignment.getValue()
                        .toString(), _labelTextVerticalAlignment.getName());
            }

        }

        // This is a separate attribute from label justification: it must be a
        // TextJustificationEnum, not an AxisJustificationEnum, and it fails with code 194.
        if (_labelTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_TEXT_JUSTIFICATION, _labelTextJustification.getValue()
                        .toString(), _labelTextJustification.getName());
            }

        }

        if (_labelColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_COLOR_STYLE, _labelColorStyle.getValue().toString(), _labelColorStyle.getName());
            }

        }

        if (_labelFormat.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // The label format must be an AxisLabelFormatEnum, code 44. The decimal place checks
            // further down are independent of which format is chosen.
            if (!(_labelFormat.getValue() instanceof AxisLabelFormatEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FORMAT, _labelFormat.getValue().toString(), _labelFormat.getName());
            }

        }

        if (_labelZeroFractions.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelZeroFractions.getValue() instanceof AxisLabelZeroFractionsEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ZERO_FRACTIONS, _labelZeroFractions.getValue().toString(), _labelZeroFractions.getName());
            }

        }

        if (_labelElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ELEMENT_STATUS, _labelElement.getValue().toString(), _labelElement.getName());
            }

        }

        if (_labelEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ENDS, _labelEnds.getValue().toString(), _labelEnds.getName());
            }

        }

        // Label size allows zero and rejects only negatives; unit size and text size below follow
        // the same rule with codes 51 and 57.
        if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_labelSize.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_SIZE, Double.toString(_labelSize.getValue()
                        .doubleValue()), _labelSize.getName());
            }

        }

        // Label clearance allows zero. A value of -0.25 is reported as "-0.25" with code 40.
        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_labelClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_CLEARANCE, Double
                        .toString(_labelClearance.getValue().doubleValue()), _labelClearance.getName());
            }

        }

        if (_currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Currency decimal places use a wider range, 0 to 26, than the plain, minimum and
            // maximum decimal place attributes, which use 0 to 14. A change to one range does not
            // carry over to the other. All four checks report code 45, so the code alone does not
            // tell which attribute failed; only the name passed as the last argument does.
            if (isOutsideRange(_currencyLabelDecimalPlaces.getValue().intValue(), 0, 26)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_DECIMAL_PLACES, Integer.toString(_currencyLabelDecimalPlaces
                        .getValue().intValue()), _currencyLabelDecimalPlaces.getName());
            }

        }

        if (_labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Code 45 is shared with the currency check above and the minimum and maximum checks
            // below. Callers that must tell them apart have to read the attribute name.
            if (isOutsideRange(_labelDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_DECIMAL_PLACES, Integer.toString(_labelDecimalPlaces
                        .getValue().intValue()), _labelDecimalPlaces.getName());
            }

        }

        if (_labelMinimumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // The minimum is range-checked on its own, and this method never compares it with the
            // maximum. A minimum of 10 with a maximum of 2 therefore passes here.
            if (isOutsideRange(_labelMinimumDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_DECIMAL_PLACES, Integer.toString(_labelMinimumDecimalPlaces
                        .getValue().intValue()), _labelMinimumDecimalPlaces.getName());
            }

        }

        if (_labelMaximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Same 0 to 14 range and same code 45 as the other decimal place attributes.
            if (isOutsideRange(_labelMaximumDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_DECIMAL_PLACES, Integer.toString(_labelMaximumDecimalPlaces
                        .getValue().intValue()), _labelMaximumDecimalPlaces.getName());
            }

        }

        if (_labelRotation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Rotation is validated only as an enum type; no angle is involved in this check.
            if (!(_labelRotation.getValue() instanceof AxisLabelRotationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ROTATION, _labelRotation.getValue().toString(), _labelRotation.getName());
            }

        }
        if (_labelTruncation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTruncation.getValue() instanceof AxisLabelTruncationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_TRUNCATION, _labelTruncation.getValue().toString(), _labelTruncation.getName());
            }

        }

        if (_labelFiltering.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // LabelFiltering is checked against LabelFilteringEnum from the fw package rather than
            // an axis enum. It reports code 206.
            if (!(_labelFiltering.getValue() instanceof LabelFilteringEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FILTERING, _labelFiltering.getValue().toString(), _labelFiltering.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Unit attributes
        //-----------------------------------------------------------------
        if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_FONT_STYLE, _unitFontStyle.getValue().toString(), _unitFontStyle.getName());
            }

        }

        if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_FONT_WEIGHT, _unitFontWeight.getValue().toString(), _unitFontWeight.getName());
            }

        }

        if (_unitJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_JUSTIFICATION, _unitJustification.getValue().toString(), _unitJustification.getName());
            }

        }

        if (_unitTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_HORIZONTAL_ALIGNMENT, _unitTextHorizontalAlignment.getValue()
                        .toString(), _unitTextHorizontalAlignment.getName());
            }

        }

        if (_unitTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_VERTICAL_ALIGNMENT, _unitTextVerticalAlignment.getValue()
                        .toString(), _unitTextVerticalAlignment.getName());
            }

        }

        if (_unitTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_TEXT_JUSTIFICATION, _unitTextJustification.getValue()
                        .toString(), _unitTextJustification.getName());
            }

        }

        if (_unitColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_COLOR_STYLE, _unitColorStyle.getValue().toString(), _unitColorStyle.getName());
            }

        }

        if (_unitElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_ELEMENT_STATUS, _unitElement.getValue().toString(), _unitElement.getName());
            }

        }

        if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_unitClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_UNIT_CLEARANCE, Double
                        .toString(_unitClearance.getValue().doubleValue()), _unitClearance.getName());
            }

        }

        if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_unitSize.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_UNIT_SIZE, Double.toString(_unitSize.getValue()
                        .doubleValue()), _unitSize.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Text attributes
        //-----------------------------------------------------------------
        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_FONT_STYLE, _textFontStyle.getValue().toString(), _textFontStyle.getName());
            }

        }

        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_FONT_WEIGHT, _textFontWeight.getValue().toString(), _textFontWeight.getName());
            }

        }

        if (_textJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_JUSTIFICATION, _textJustification.getValue().toString(), _textJustification.getName());
            }

        }

        if (_textTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_HORIZONTAL_ALIGNMENT, _textTextHorizontalAlignment.getValue()
                        .toString(), _textTextHorizontalAlignment.getName());
            }

        }

        if (_textTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_VERTICAL_ALIGNMENT, _textTextVerticalAlignment.getValue()
                        .toString(), _textTextVerticalAlignment.getName());
            }

        }

        if (_textTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_TEXT_JUSTIFICATION, _textTextJustification.getValue()
                        .toString(), _textTextJustification.getName());
            }

        }

        if (_textColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_COLOR_STYLE, _textColorStyle.getValue().toString(), _textColorStyle.getName());
            }

        }

        if (_textElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_ELEMENT_STATUS, _textElement.getValue().toString(), _textElement.getName());
            }

        }

        if (_textSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textSize.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_TEXT_SIZE, Double.toString(_textSize.getValue()
                        .doubleValue()), _textSize.getName());
            }

        }

        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_TEXT_CLEARANCE, Double.toString(_textClearance.getValue()
                        .doubleValue()), _textClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MajorTickLine attributes
        //-----------------------------------------------------------------
        if (_majorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_majorTickLineStyle.getValue().intValue() < 0) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_STYLE, Integer.toString(_majorTickLineStyle.getValue()
                        .intValue()), _majorTickLineStyle.getName());
            }

        }

        if (_majorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Tick line widths reject only values below 0.0, codes 63 and 67. Zero is accepted, as
            // it is for tick mark widths.
            if (_majorTickLineWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_LINE_WIDTH, Double.toString(_majorTickLineWidth.getValue()
                        .doubleValue()), _majorTickLineWidth.getName());
            }

        }

        if (_majorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_COLOR_STYLE, _majorTickLineColorStyle.getValue()
                        .toString(), _majorTickLineColorStyle.getName());
            }

        }

        if (_majorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_ELEMENT_STATUS, _majorTickLineElement.getValue()
                        .toString(), _majorTickLineElement.getName());
            }

        }

        if (_majorTickLineEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_ENDS, _majorTickLineEnds.getValue().toString(), _majorTickLineEnds.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MinorTickLine attributes
        //-----------------------------------------------------------------
        if (_minorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickLineStyle.getValue().intValue() < 0) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_STYLE, Integer.toString(_minorTickLineStyle.getValue()
                        .intValue()), _minorTickLineStyle.getName());
            }

        }

        if (_minorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickLineWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_LINE_WIDTH, Double.toString(_minorTickLineWidth.getValue()
                        .doubleValue()), _minorTickLineWidth.getName());
            }

        }

        if (_minorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_COLOR_STYLE, _minorTickLineColorStyle.getValue()
                        .toString(), _minorTickLineColorStyle.getName());
            }

        }

        if (_minorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickLineElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_ELEMENT_STATUS, _minorTickLineElement.getValue()
                        .toString(), _minorTickLineElement.getName());
            }

        }
    }
	
	/**
	 * Field for current start of axis in Log10 terms for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyLog10Start;
	
	/**
	 * Field for current end of axis in Log10 terms for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyLog10End;

	/**
	 * Field for bin axis range values in the case of the CURRENCY coordinate type.
	 */
	protected ArrayBigDecimal _currencyBinRangeAxisValues;
	
	/**
	 * Field specifying the angle index, used for label rotation.
	 */
	protected int _labelAngleIndex;

	/**
	 * Field specifying the label size reduction flag.
	 */
	protected boolean _sizeReduction;

	/**
	 * Field specifying the number of range axis values.
	 */
	protected int _numRangeAxisValues;
	
    /**
     * Convert the specified axis value to a color map input value represented as double.
     * 
     * @param axisValue The double  axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected double AxisValueToColorMapInputDoubleValue(double axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 *-------------------------------*/ 
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN)
		{
			return axisValue;
		}
		else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// Percent of the axis span in log space. For example, a value of 100 with log10
				// bounds 0 and 3 gives 100 * 2 / 3 = 66.7.
				return 100.0 * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start);
			}
			else
			{
				return 100.0 * (axisValue - _start) / (_end - _start);
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				// Maps the value onto an axle centred at 0, from -L/2 to +L/2. For example, L =
				// 10, start 0, end 100 and value 25 give -5 + 2.5 = -2.5.
				return -0.5 * _axleLength + _axleLength * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start);
			}
			else
			{
				return -0.5 * _axleLength + _axleLength * (axisValue - _start) / (_end - _start);
			}
		}
    }
    
    /**
     * Convert the specified axis value to a color map input value represented as BigDecimal.
     * 
     * @param axisValue The BigDecimal axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected double AxisValueToColorMapInputDoubleValue(BigDecimal axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 * Divisions use a scale of 28 with half-up rounding.
		 *-------------------------------*/ 
    	if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN || _coordinate != AxisCoordinateEnum.CURRENCY)
		{
    		// The currency fields are only used for the CURRENCY coordinate, so any other
    		// coordinate gets the raw value in every mode.
    		return axisValue.doubleValue();
		}
    	else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// new BigDecimal(double) keeps the exact binary value. divide throws
				// ArithmeticException when the log10 end equals the start, and movePointRight(2)
				// multiplies by 100.
				return (new BigDecimal(Common.log10(axisValue.doubleValue()))).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start),
								28, BigDecimal.ROUND_HALF_UP).movePointRight(2).doubleValue();
			}
			else
			{
				return axisValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 
								28, BigDecimal.ROUND_HALF_UP).movePointRight(2).doubleValue();
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				return -0.5 * _axleLength + _axleLength * (new BigDecimal(Common.log10(axisValue.doubleValue())).subtract(
						_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start),
								28, BigDecimal.ROUND_HALF_UP)).doubleValue();
			}
			else
			{
				return -0.5 * _axleLength + _axleLength * axisValue.subtract(_currencyStart).divide(_currencyEnd.subtract(
						_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
	}
    
    /**
     * Convert the specified axis value to a color map input value represented as BigDecimal.
     * 
     * @param axisValue The double axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected BigDecimal AxisValueToColorMapInputCurrencyValue(double axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 *-------------------------------*/ 
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN || _coordinate == AxisCoordinateEnum.CURRENCY)
		{
			// Here the logic is inverted: a CURRENCY coordinate gets the raw value, because only
			// the double fields are used below.
			return new BigDecimal(axisValue);
		}
        else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// If the start equals the end, the double division gives NaN or infinity, and new
				// BigDecimal(double) throws NumberFormatException.
				return new BigDecimal(100.0 * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start));
			}
			else
			{
				return new BigDecimal(100.0 * (axisValue - _start) / (_end - _start));
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				return new BigDecimal(-0.5 * _axleLength + _axleLength * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start));
			}
			else
			{
				return new BigDecimal(-0.5 * _axleLength + _axleLength * (axisValue - _start) / (_end - _start));
			}
		}
	}

	/**
	 * Check whether the specified value lies outside the inclusive range
	 * [min, max].
	 */
	protected final boolean isOutsideRange(int value, int min, int max)
	{
		// Both bounds are inclusive, so value == min and value == max count as inside.
		if (value < min || value > max)
		{
			return true;
		}
		return false;
	}
	    	    
	/**
	 * Initialize text label angles to default values if we need to do
	 * so in this section. Set the value to 0 since we always start 
	 * with a 0 angle.
	 */
	protected final boolean isValidToIterate()
	{
		boolean doIterate = false;
		// Every layout run starts again from the first angle, 0 degrees.
		_labelAngleIndex = 0;

		/*-------------------------------
		 * Default label fitting value.
		 *-------------------------------*/ 
		if (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// The default fitting mode keeps a user-set label size fixed and otherwise lets it
			// shrink. It is stored with UNSET source mode as a computed default.
			if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				_labelFitting.setValue(AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING, 
						AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_labelFitting.setValue(AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING, 
						AttributeSourceModeEnum.UNSET);
			}
		}
		
		/*-------------------------------
		 * Should we check for labels filtered.
		 *-------------------------------*/ 
		boolean checkFiltering = false;
		// Every mode that may shrink or filter needs the fitting loop. FITTED_LABEL_SIZE is
		// included because it shrinks even though it never filters.
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			checkFiltering = true;
		}
		
		/*-------------------------------
		 * Shall we reduce the label size.
		 *-------------------------------*/ 
		_sizeReduction = false;
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
		    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			_sizeReduction = true;
		}
		
		/*-------------------------------
		 * Vertical axes are always automatically adjusted. For 
		 * horizontal axes we can have fixed label angle.
		 *-------------------------------*/ 
		if (_direction.getValue() == AxisDirectionEnum.Y)
		{
			if (checkFiltering)
			{
				doIterate = true;
			}
		}
		else
		{
			// Horizontal axes also iterate when the angle or either alignment is unset, because
			// the loop chooses them.
			if (checkFiltering || 
			    _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
			    _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
		 	    _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				doIterate = true;
			}
		}
		
		return doIterate;
	}
	/**
	 * Determine if filtering should take place at the specified section. We
	 * check a few things here, such as whether the filtering option is even
	 * turned on, if we are at the end of the labels array, if we are at the
	 * beginning of the labels array, etc.
	 */
	protected final boolean isValidToFilter(int section)
	{
		
		boolean doFiltering = false;
		
		/*-------------------------------
		 * Check if we have a required filtering case.
		 *-------------------------------*/ 
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING)
		{
			doFiltering = true;
		}
		else if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			     _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			// In the EXCEPT_AT_ENDS modes the first label is never filtered.
			if (section == 0)
			{
				doFiltering = false;
			}
			else
			{
				// With TICK_MARK alignment there is one label per range value, so the last section
				// is _numRangeValues - 1. With bin-centred labels there is one fewer, so the last
				// section is _numRangeValues - 2.
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					/*-------------------------------
					 * Don't be filtering out the last label!
					 *-------------------------------*/ 
					if (section + 1 == _numRangeValues)
					{
						/*-------------------------------
						 * Locate the nearest label above the lower end of the axis and
						 * filter it out.
						 *-------------------------------*/ 
						for (int i = section - 1; i > 0; i--)
						{
							// At the last section the end label is kept: doFiltering stays false,
							// and the nearest shown label below it, never index 0, is hidden
							// instead. This writes _filterOutLabels even though the method returns
							// false. If every label from 1 to section-1 is already hidden, nothing
							// changes.
							if (_filterOutLabels[i] == false)
							{
								_filterOutLabels[i] = true;
								break;
							}
						}
					}
					else
					{
						doFiltering = true;
					}
				}
				else
				{
					/*-------------------------------
					 * Don't be filtering out the last label!
					 *-------------------------------*/ 
					if (section + 1 == _numRangeValues - 1)
					{
						/*-------------------------------
						 * Locate the nearest label above the lower end of the axis and
						 * filter it out.
						 *-------------------------------*/ 
						for (int i = section - 1; i > 0; i--)
						{
							if (_filterOutLabels[i] == false)
							{
								_filterOutLabels[i] = true;
								break;
							}
						}
					}
					else
					{
						doFiltering = true;
					}
				}
			}
		}
		return doFiltering;
	}
	
	/**
	 * Determine the overlapping of labels is valid for the specified section. 
	 * We check a few things here, such as whether the overlapping option is even 
	 * turned on, if we are at the end of the labels array, if we are at the 
	 * beginning of the labels array, etc.
	 */
	protected final boolean isValidToOverlap(boolean overlapLabels, int section)
	{
		// In the EXCEPT_AT_ENDS modes the incoming overlapLabels is discarded. The result is true
		// only past section 0 when some interior label is still shown. Other modes return the
		// argument unchanged.
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			/*-------------------------------
			 * The label at the origin is never overlapped.
			 *-------------------------------*/ 
			overlapLabels = false;
			if (section != 0)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					/*-------------------------------
					 * The last label is never overlapped, check if we have 
					 * at an actual label, if so then we should overlap it.
					 *-------------------------------*/ 
					for (int i = 1; i < _numRangeValues - 1; i++)
					{
						if (_filterOutLabels[i] == false)
						{
							overlapLabels = true;
							break;
						}
					}
				}
				else
				{
					/*-------------------------------
					 * The last label is never overlapped, check if we have 
					 * at an actual label before that, if so then let's overlap.
					 *-------------------------------*/ 
					for (int i = 1; i < _numRangeValues - 2; i++)
					{
						if (_filterOutLabels[i] == false)
						{
							overlapLabels = true;
							break;
						}
					}
				}
			}
		}
		return overlapLabels;
	}
	
	/**
	 * Modify the label layout automatically. This involves checking which options
	 * the user has selected. If the user has specified a label size, and a label
	 * rotation then that will be the only one actions. Otherwise, for instance,
	 * if a label fitting and a label rotation is specified, the actions will depend 
	 * on the label fitting selected. For example, if the label fitting selected is
	 * 'FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS', and we were not able to fit
	 * the labels, then the labels size would be reduced and filtering would take
	 * place as well.
	 */
	protected final boolean modifyLabelLayout()
	{
		// The return value tells the caller whether to lay the labels out again.
		boolean shouldLoop = false;
		int increment = 0;
		// Candidate angles in ascending order. _labelAngleIndex selects one, and an index past the
		// end means all have been tried.
		double angleArray[] = 
		{
				0.0, 30.0, 45.0, 60.0, 90.0
		};
		
		/*-------------------------------
		 * Labels filtering, let's modify the filter out labels 
		 * array a bit.
		 *-------------------------------*/ 
		if (_filtering == true)
		{
			// Once filtering is active, only the EXCEPT_AT_ENDS modes need another pass, because
			// isValidToFilter still moves labels near the ends. The other modes are finished.
			if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
				_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
			{
				shouldLoop = true;
			}
			else
			{
				/*-------------------------------
				 * We completed filtering, we can quit looping.
				 *-------------------------------*/ 
				shouldLoop = false;
			}
		}
		else
		{
			/*-------------------------------
			 * Vertical axis.
			 *-------------------------------*/ 
			if (_direction.getValue() == AxisDirectionEnum.Y)
			{
				if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
					_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					/*-------------------------------
					 * Reduce the label height by 20%.
					 *-------------------------------*/ 
					_labelActualSize = 0.8 * _labelActualSize;
					if (_labelActualSize < _minimumFontSize.getValue().doubleValue())
					{
						_labelActualSize = _minimumFontSize.getValue().doubleValue();
						if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    		_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
						{
							shouldLoop = true;
							_filtering = true;
						}
					}
					else
					{
						shouldLoop = true;
					}
					// The computed size is written only as a default, and never over a size the
					// user set.
					if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						_labelSize.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
					}
				}
				else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
						 _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					shouldLoop = true;
					_filtering = true;
				}
			}
			else
			{
				/*-------------------------------
				 * Horizontal axis, change label rotation.
				 *-------------------------------*/ 
				if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
					_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
					_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
					_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					shouldLoop = true;
					
					/*-------------------------------
					 * Change the label angle on this axis.
					 *-------------------------------*/ 
					_labelAngleIndex++;
					
					/*-------------------------------
					 * Check if we have too many angles.
					 *-------------------------------*/ 
					if (_labelAngleIndex + 1 > angleArray.length)
					{
						// When every angle has been tried and labels may still shrink, the angle
						// sweep restarts at 0 and the size drops one step. Each full sweep of the
						// five angles costs one 20% reduction.
						if (_sizeReduction && 
							(_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
						     _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS))
						{
							/*-------------------------------
							 * We have two other options to avoid quitting here. With 
							 * FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS and 
							 * FITTED_LABEL_SIZE_WITH_FILTERING and FITTED_LABEL_SIZE we 
							 * can reduce to a certain allowable minimum size of the labels.
							 *-------------------------------*/ 
							_labelAngleIndex = 0;
							increment = 1;
						}
						else
						{
							/*-------------------------------
							 * We ran out of angles!
							 *-------------------------------*/ 
							_labelAngleIndex--;
							shouldLoop = false;
						}
					}
					if (shouldLoop)
					{
						/*-------------------------------
						 * Change the label angle. 
						 *-------------------------------*/ 
						double labelAngle = 0.0;
						if (_labelRotation.getValue() == AxisLabelRotationEnum.CLOCKWISE)
						{
							labelAngle = -angleArray[_labelAngleIndex];
						}
						else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE)
						{
							if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
							{
								labelAngle = -angleArray[_labelAngleIndex];
							}
							else
							{
								labelAngle = angleArray[_labelAngleIndex];
							}
							// A negative _yPlane mirrors the angle so the justified side stays the
							// same on the other side of the plane.
							if (_yPlane < 0)
							{
								labelAngle = -labelAngle;
							}
							labelAngle = adjustLabelRotationAngle(labelAngle);
						}
						else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE)
						{
							if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
							{
								labelAngle = angleArray[_labelAngleIndex];
							}
							else
							{
								labelAngle = -angleArray[_labelAngleIndex];
							}
							if (_yPlane < 0)
							{
								labelAngle = -labelAngle;
							}
							labelAngle = adjustLabelRotationAngle(labelAngle);
						}
						else
						{
							labelAngle = angleArray[_labelAngleIndex];
						}
						if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							_labelTextAngle.setValue(new Double(labelAngle), AttributeSourceModeEnum.UNSET);
							double finalAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue() + _axisDeviationAngle + 
											_outputAngle);
							// A final angle strictly between 90 and 270 degrees, with a 1 degree
							// tolerance, would draw the label upside down, so it is turned by 180.
							// For example, a label angle of -60 plus a deviation of 180 gives 120,
							// which becomes 60 + 180.
							if (ComparePrecision.reallyGreater(finalAngle, 90.0, 1.0) && 
								ComparePrecision.reallySmaller(finalAngle, 270.0, 1.0))
							{
								_labelTextAngle.setValue(new Double(_labelTextAngle.getValue().doubleValue() + 180.0), 
												AttributeSourceModeEnum.UNSET);
							}
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							{
								BillboardTextAngleRangeEnum range = (BillboardTextAngleRangeEnum)
													_restrictLabelBillboardTextAngle.getValue();
								double restrictedAngle = restrictTextAngle(range, _labelTextAngle.getValue().doubleValue());
								_labelTextAngle.setValue(new Double(restrictedAngle), 
													AttributeSourceModeEnum.UNSET);
								if (range == BillboardTextAngleRangeEnum.ZERO_DEGREE)
								{
									/*-------------------------------
									 * Overwrite the labels angle index.
									 *-------------------------------*/ 
									_labelAngleIndex = angleArray.length - 1;
								}
							}
						}
						
						/*-------------------------------
						 * Modify the text alignment if required.
						 *-------------------------------*/ 
						AxisTextAlignmentData textAlignment = null;
						// Alignment is recomputed from the new angle only for the parts the user
						// left unset.
						if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
				 	    	_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							textAlignment = getTextAlignment(AxisElementEnum.LABEL, 
											_labelTextAngle.getValue().doubleValue());
							if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelTextHorizontalAlignment.setValue(textAlignment.getTextHorizontalAlignment(), 
												AttributeSourceModeEnum.UNSET);
							}
							if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelTextVerticalAlignment.setValue(textAlignment.getTextVerticalAlignment(), 
												AttributeSourceModeEnum.UNSET);
							}
						}
						if (increment == 1)
						{
							/*-------------------------------
							 * Reduce by 20%.
							 *-------------------------------*/ 
							_labelActualSize = 0.8 * _labelActualSize;
							if (_labelActualSize < _minimumFontSize.getValue().doubleValue())
							{
								/*-------------------------------
								 * Labels cannot be reduced any further.
								 *-------------------------------*/ 
								_sizeReduction = false;
								_labelActualSize = _minimumFontSize.getValue().doubleValue();
							}
							if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelSize.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
							}
						}
					}
					else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
						     _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
					{
						/*-------------------------------
						 * Set the filtering flag.
						 *-------------------------------*/ 
						_filtering = true;
						shouldLoop = true;
					}
					else
					{
						/*-------------------------------
						 * We are done here. We cannot rotate the labels further
						 * nor reduce their size or filter them.
						 *-------------------------------*/ 
						shouldLoop = false;
					}
				}
				else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING 
						   || _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					/*-------------------------------
					 * Set the filtering flag.
					 *-------------------------------*/ 
					_filtering = true;
					// A horizontal axis with a fixed size and a user-set angle and alignment
					// cannot rotate, so it goes straight to filtering.
					shouldLoop = true;
				}
				else
				{
					/*-------------------------------
					 * We ran out of options.
					 *-------------------------------*/ 
					shouldLoop = false;
				}
			}
		}
		return shouldLoop;
	}

	/**
	 * Set the bin value of the specified axis element data, either as a
	 * double value or, for the CURRENCY coordinate type, as a currency value.
	 *
	 * @param axisData The axis data container.
	 *
	 * @return True if the bin is out of range or the element is not a label
	 *         or major tick mark, in which case no value is set.
	 */
	protected final boolean binElementValue(AxisElementData axisData)
	{
		/*-------------------------------
		 * Locals.
		 *-------------------------------*/ 
		double binValue = Double.NaN;
		BigDecimal currencyBinValue = null;
		AxisElementEnum element = axisData.getElement();
		int binNumber = axisData.getNumber();
		// Defaults to invalid, so elements other than labels and major tick marks set no value.
		boolean invalidBin = true;

		if (_coordinate == AxisCoordinateEnum.CURRENCY)
		{
			if (element == AxisElementEnum.LABEL)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					// Bin numbers are 1-based, and getValue takes binNumber - 1. Tick-aligned
					// labels accept bins up to _numRangeValues.
					if (binNumber > _numRangeValues)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				else
				{
					// Centred labels also read the upper edge at binNumber, so the last valid bin
					// is _numRangeValues - 1.
					if (binNumber > _numRangeValues - 1)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				if (invalidBin == false)
				{
					// Axis values take precedence over the range values when there are any.
					if (_numRangeAxisValues > 0)
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1);
						}
						else
						{
							// Bin centre: edges 10 and 20 give 15. 0.5 is exact in binary, so new
							// BigDecimal(0.5) adds no error.
							currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1).add(
									_currencyBinRangeAxisValues.getValue(binNumber)).multiply(new BigDecimal(0.5));
						}
					}
					else
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1);
						}
						else
						{
							currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1).add(
									_currencyBinRangeValues.getValue(binNumber)).multiply(new BigDecimal(0.5));
						}
					}
				}
			}
			else if (element == AxisElementEnum.MAJOR_TICK_MARK)
			{
				// Major tick marks use the same 1-based range as tick-aligned labels.
				if (binNumber > _numRangeValues)
				{
					invalidBin = true;
				}
				else
				{
					invalidBin = false;
					if (_numRangeAxisValues > 0)
					{
						currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1);
					}
					else
					{
						currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1);
					}
				}
			}
			else
			{
				invalidBin = true;
			}
			if (invalidBin == false)
			{
				axisData.setCurrencyValue(currencyBinValue);
			}
		}
		else
		{
			if (element == AxisElementEnum.LABEL)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					if (binNumber > _numRangeValues)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				else
				{
					if (binNumber > _numRangeValues - 1)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				if (invalidBin == false)
				{
					if (_numRangeAxisValues > 0)
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							binValue = _binRangeAxisValues.getValue(binNumber - 1);
						}
						else
						{
							binValue = 0.5 * (_binRangeAxisValues.getValue(binNumber - 1) + 
								_binRangeAxisValues.getValue(binNumber));
						}
					}
					else
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							binValue = _binRangeValues.getValue(binNumber - 1);
						}
						else
						{
							binValue = 0.5 * (_binRangeValues.getValue(binNumber - 1) + 
								_binRangeValues.getValue(binNumber));
						}
					}
				}
			}
			else if (element == AxisElementEnum.MAJOR_TICK_MARK)
			{
				if (binNumber > _numRangeValues)
				{
					invalidBin = true;
				}
				else
				{
					invalidBin = false;
					if (_numRangeAxisValues > 0)
					{
						binValue = _binRangeAxisValues.getValue(binNumber - 1);
					}
					else
					{
						binValue = _binRangeValues.getValue(binNumber - 1);
					}
				}
			}
			else
			{
				invalidBin = true;
			}
			if (invalidBin == false)
			{
				axisData.setValue(binValue);
			}
		}
		return invalidBin;
	}

	/** 
	 * Maps a double value to the axle space: log10 of the value for LOG10 axes,
	 * otherwise the value itself.
	 * 
	 * @param value value in the linear space.
	 * @return double the corresponding value in the axle space.
	 */
	@Override
	protected double axleFunction(double value)
	{
	    if (_type == AxisTypeEnum.LOG10)
		    return Common.log10(value);

	    return value;
	}
	/** 
	 * Maps a BigDecimal value to the axle space: log10 of the value for LOG10 axes,
	 * otherwise the value itself.
	 * 
	 * @param value value in the linear space.
	 * @return BigDecimal the corresponding value in the axle space.
	 */
	@Override
	protected BigDecimal axleFunction(BigDecimal value)
	{
	    if (_type == AxisTypeEnum.LOG10)
		    return new BigDecimal(Common.log10(value.doubleValue()));

	    return value;
	}

    protected StringLabel getBinLabel(int binIndex)
    {	        
		StringLabel label = new StringLabel();
		
		// Make sure range index array is in range
		boolean outOfRange;
		// Tick-mark labels sit on bin boundaries, so they allow one more index than bin-centred
		// labels. With 4 range values, tick-mark labels take binIndex 0..4 and the others take
		// 0..3.
		if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
			outOfRange = (binIndex > _numRangeValues);
		else
			outOfRange = (binIndex > (_numRangeValues - 1));
		
		// Here the label is returned as constructed, with neither field set in this method.
		if (outOfRange)
		{
		    return label;  // Return blank label
		}

		// Get format string
		String format = _binLabelFormat.getValue();
        // A null or empty format gives a single space in both the short and the long label.
        if (format == null)
        {
	        // Format string is NULL. Return blank label. 
            label.text = " ";
            label.secondaryText = label.text;
            return label;
        }
		int translateLen = format.length();
        if (translateLen == 0)
        {
	        // Format string is empty. Return blank label. 
            label.text = " ";
            label.secondaryText = label.text;
            return label;
        }
        int bin = 0;
        
        // Confirm if format string has any conversion characters
        if (format.indexOf('%', bin) == -1)
        {
	        // String has no conversion characters. Use as is. 
            if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            {
		        // Format short label
            	int maxStringLength = _maxLabelLength.getValue().intValue();			
				// The short label a may be truncated with an ellipsis, while the long label b
				// always keeps the full text.
				label.text = addEllipsisToString(format, maxStringLength, _labelEllipsis.getValue(), (AxisLabelTruncationEnum) _labelTruncation.getValue());
				// Long label
				label.secondaryText = format;
            }
            else
            {
		        // No maximum label length. Use as is. 
                label.text = format;
                label.secondaryText = label.text;
            }
            return label;
        }

        // Translate format string to actual string
		boolean done = false;
        String t = "";	
        while (!done)
        {
	        // Search for an embedded conversion character
            int strStartPos = bin;
			// bin marks where the next literal run starts. After each command it is moved past the
			// command character.
			bin = format.indexOf('%', bin);
            if (bin == -1)
            {
	            // No more conversion characters were found
				t += format.substring(strStartPos);
	            done = true;
            }
            else
            {
	            // Add pre-conversion substring to output
				t += format.substring(strStartPos, bin);

	            // Convert format character
	            int convPos = ++bin;   // Conversion position
	            // A '%' in the last position is copied as-is and ends the scan.
	            if (convPos < translateLen)
	            {
		            // This is the output before the command, so a handled command rebuilds t from
		            // this prefix.
		            String strSaveT = t;
					// Handle commands
		            if (format.regionMatches(convPos, "e", 0, 1))
		            {
			            // Current range value
						if (binIndex < _numRangeValues)
						{
							String tmp = "";
							// The currency path stays in BigDecimal so the decimal digits stay
							// exact. With scale 1, value 12345 and power 3, the shown value is
							// 12.345.
							if (_coordinate == AxisCoordinateEnum.CURRENCY)
							{
								// Convert after scaling and shifting
								java.math.BigDecimal value = 
									Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(_currencyBinRangeValues.getValue(binIndex)).movePointLeft(_currencyLabelPower.getValue()));
								tmp = formatCurrency(value, _currencyLabelDecimalPlaces.getValue());
							}
							else
							{
								// Convert after scaling and shifting
								double value = _labelScaleFactor.getValue() * _binRangeValues.getValue(binIndex) / Math.pow(10.0, _labelPower.getValue());
								tmp = formatNumber(value, (AxisLabelFormatEnum) _labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue());
							}
							t = strSaveT + tmp;
					    }
		                else
		                {
			                // No more range values available, indicate by printing conversion command
							t += "%e";
		                }
		            }

		            else if (format.regionMatches(convPos, "s", 0, 1))
		            {
						//  Starting range  
			            String tmp;
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
						{
							// Convert after scaling and shifting
							java.math.BigDecimal value = 
								Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(_currencyBinRangeValues.getValue(binIndex - 1)).movePointLeft(_currencyLabelPower.getValue()));
							tmp = formatCurrency(value, _currencyLabelDecimalPlaces.getValue());
						}
						else
						{
							// Convert after scaling and shifting
							double value = _labelScaleFactor.getValue() * _binRangeValues.getValue(binIndex - 1) / Math.pow(10.0, _labelPower.getValue());
							tmp = formatNumber(value, (AxisLabelFormatEnum) _labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue());
						}
						t = strSaveT + tmp;
		            }
		            else if (format.regionMatches(convPos, "u", 0, 1))
		            {
            			// Starting range label
						int rangeIndex =  (binIndex / 2) + 1; // bin index: 0, label index: 1
						if (rangeIndex <= _numRangeLabels)
						{
							t = strSaveT + _binRangeLabels.getValue(rangeIndex - 1);  // Input label values start at index 0
						}
						else
						{
							// No more range labels available, indicate by echoing conversion command
							t += "%u";
						}
		            }  // end case 'u'


		            else if (format.regionMatches(convPos, "%", 0, 1))
		            {
			            // Embed % escape character
			            t = strSaveT + "%";
		            }
		            else
		            {
			            // Unrecognized command, simply echo it
						t += format.substring(convPos - 1, convPos + 1);
		            }
	            }
	            else
	            {
		            // Conversion character was found on the last position - we have reached the end of the label, simply append it as is
	                t += format.substring(convPos - 1);
		            done = true;
	            }

	            // Advance to next character
                bin++;
                // The scan stops once the command character was the last one, so no empty tail is
                // appended.
                if (bin >= translateLen)
                {
	                // End of input label is reached.
                    done = true;
                }
            }
        }
       
        // Check if length exceeds certain amount
		if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
        {
	        // Truncate label to max length and add ellipsis, if needed
            int maxStringLength = _maxLabelLength.getValue().intValue();			
			label.text = addEllipsisToString(t, maxStringLength, _labelEllipsis.getValue(), (AxisLabelTruncationEnum) _labelTruncation.getValue());
			label.secondaryText = t;
        }
        else
        {
	        // No maximum label length specified. Use as is. 
			label.text = t;
	        label.secondaryText = label.text;
        }
        return label;
    }
	
    protected boolean hasRangeConversionCharacter(String format)
    {
        // An empty format string has no conversion characters
        int len = format.length();
        // Only %e and %s count here, and %u does not. A null format throws NullPointerException.
        if (len == 0)
            return false;

		// If none of the conversion characters is found, it is a regular string
        if ((format.indexOf("%e") == -1) && (format.indexOf("%s") == -1))
            return false;

        // It holds a range conversion character
        return true;
    }
	/**
	 * The first reference is read by layouts that name a start reference. The second reference is
	 * read by layouts that name an end reference.
	 */
	protected AttributeDouble _majorTickMarkFirstReference;

	/**
	 * If the axis is linear, check data and attributes for errors and inconsistencies.
	 */
	protected void validateLinearStyle() {

		//verify major tick mark step is valid
		if (_majorTickMarkStep.getLocalSourceMode() != 
			AttributeSourceModeEnum.UNSET &&
			ComparePrecision.reallyIdentical(_majorTickMarkStep.getValue().doubleValue(), 0.0,
				Math.abs(_start - _end))) {
			// The step is checked only when it is set locally. The axis span is passed as the
			// third argument; for example, start 0 and end 10 pass 10.
			throwAxisException(
				AxisExceptions.E_ZERO_MAJOR_TICK_MARK_STEP,
				Double.toString(_majorTickMarkStep.getValue().doubleValue())
			);
		}
		
		//reset the normalized references before validating them
		_majorTickMarkNormalizedFirstReference.setValue(new Double(0), 
			AttributeSourceModeEnum.UNSET);
		// Both normalized references are reset to 0 and UNSET before any layout branch runs, so
		// values from an earlier call do not linger. A layout that uses one reference leaves the
		// other UNSET; for example, END_REFERENCE leaves the normalized first reference UNSET.
		_majorTickMarkNormalizedSecondReference.setValue(new Double(0), 
			AttributeSourceModeEnum.UNSET);
		
		// When the layout is not set locally, only the step check and the reset above take effect.
		if(_majorTickMarkLayout.getLocalSourceMode() != 
			AttributeSourceModeEnum.UNSET) {
							
			
			if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE || 
				_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.ANY_REFERENCE) {
					
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkFirstReference.getName());
				} else {
					
					// The normalized value takes both the value and the local source mode of the
					// user attribute. This way it mirrors whether that attribute was set.
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					
					// This range is inclusive and does not depend on direction. With start 10 and
					// end 0, both 0 and 10 are accepted. ANY_REFERENCE shares this branch and uses
					// only the first reference.
					double startMin = Math.min(_start, _end);
					double startMax = Math.max(_start, _end);
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < startMin
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > startMax) {
						throwAxisException(
							AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
				}
				
			} else if (_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.END_REFERENCE) {
				
				
				if (_majorTickMarkSecondReference.getLocalSourceMode() == 
					AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					double endMin = Math.min(_start, _end);
					double endMax = Math.max(_start, _end);
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < endMin
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > endMax) {
						throwAxisException(
							AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE) {
					
				if(_majorTickMarkSecondReference.getLocalSourceMode() == 
					AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					
					// The second reference may sit on the end but not on the start. With start 0
					// and end 10, 0 is rejected and 10 is accepted. With start 10 and end 0, 10 is
					// rejected and 0 is accepted.
					if(_start <= _end) {
						//second reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _end) {
							
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//second reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _end) {
							
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT) {
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					// The first reference may sit on the start but not on the end. With start 0
					// and end 10, 0 is accepted and 10 is rejected. The reversed branch mirrors
					// this.
					if(_start <= _end) {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _start
							||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _end) {
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _start
							||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {	
					
				// These four layouts need both references. The checks run in this order: first
				// set, second set, references distinct, start and end coincidence for limit
				// layouts, range, then ordering.
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkFirstReference.getName());
				_majorTickMarkNormalizedFirstReference.setValue(
					new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
					_majorTickMarkFirstReference.getLocalSourceMode());
						
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(
						AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkSecondReference.getName()
					);
				_majorTickMarkNormalizedSecondReference.setValue(
					new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
					_majorTickMarkSecondReference.getLocalSourceMode());

				//test for references not being the same value in data space
				if (ComparePrecision.reallyIdentical(_majorTickMarkNormalizedSecondReference.getValue().doubleValue(),
					_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), 1.0)) {
					// The references are compared with 1.0 as the third argument, whereas the step
					// check passes the axis span.
					throwAxisException(
						AxisExceptions.E_IDENTICAL_FIRST_SECOND_REFERENCE_MAJOR_TICK_MARKS,
						Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
						Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
				}

				// The start-coincidence check applies to the two layouts that begin with
				// START_LIMIT.
				if(_majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
					&& _majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) {
					//first reference must not coincide with start
					if (ComparePrecision.reallyIdentical(_start,
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), 1.0)) {
						throwAxisException(
							AxisExceptions.E_IDENTICAL_START_FIRST_REFERENCE_MAJOR_TICK_MARKS,
							Double.toString(_start),
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()));
					}
				}
				// The end-coincidence check applies to the two layouts that end with END_LIMIT.
				if(_majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
					&& _majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
					//second reference must not coincide with end
					if (ComparePrecision.reallyIdentical(_end,
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue(), 1.0)) {
						throwAxisException(
							AxisExceptions.E_IDENTICAL_END_SECOND_REFERENCE_MAJOR_TICK_MARKS,
							Double.toString(_end),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				}

				// Both references are checked against an inclusive range. The first must not pass
				// the second in the axis direction. With start 10 and end 0, first 8 and second 2
				// pass, while first 2 and second 8 fail the ordering check.
				if(_start <= _end) {
					//first reference must be between start and end
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _start
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _end) {
						throwAxisException(
							AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _start
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _end) {
						throwAxisException(
							AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					//first reference should not be greater than second reference
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > 
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) {
						throwAxisException(
							AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_GREATER_THAN_SECOND,
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				} else {
					//first reference must be between start and end
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _start
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _end) {
						throwAxisException(
							AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _start
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _end) {
						throwAxisException(
							AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					//first reference should not be less than second reference
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < 
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) {
						throwAxisException(
							AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_LESS_THAN_SECOND,
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE) {
				// The first reference may sit on the end but not on the start. With start 0 and
				// end 10, 0 is rejected and 10 is accepted.
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					if(_start <= _end) {
						//first reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _end) {
							
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _end) {
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) {
					
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					
					// The second reference may sit on the start but not on the end. With start 0
					// and end 10, 0 is accepted and 10 is rejected. With start 10 and end 0, 10 is
					// accepted and 0 is rejected.
					if(_start <= _end) {
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _start
							||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _end) {
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _start
							||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if (_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					// The first reference must lie strictly inside the axis, excluding both ends.
					// With start 0 and end 10, 5 passes while 0 and 10 are rejected. If _start
					// equals _end, every value is rejected.
					if(_start <= _end) {
						//first reference must be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _end) {
							
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if (_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					// The second reference must lie strictly inside the axis, excluding both ends.
					// With start 0 and end 10, 5 passes while 0 and 10 are rejected. If _start
					// equals _end, every value is rejected.
					if(_start <= _end) {
						//second reference must be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _end) {
							
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//second reference must be between start and end
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} 
			
		} 
	}
	/**
	 * Checked only when set locally; its zero test uses the range width, the absolute value of
	 * start minus end, as the tolerance argument.
	 */
	protected AttributeObject _currencyMajorTickMarkStep;

	/*
	 * Checks the linear currency tick step and the major tick mark reference
	 * positions against the currency range, and fills in the normalized references.
	 */
	protected void validateLinearCurrencyStyle() {

		/* check this only if the user has specifically set a tick step */
		if (_currencyMajorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// throw exception if the tick step is equal to zero (tolerance compare)
			if (ComparePrecision.reallyIdenticalDecimal((BigDecimal) _currencyMajorTickMarkStep.getValue(), BigDecimal
					.valueOf(0), (_currencyStart.subtract(_currencyEnd)).abs()))
				throwAxisException(AxisExceptions.E_ZERO_MAJOR_TICK_MARK_STEP, _currencyMajorTickMarkStep.getValue()
						.toString());
		}

		// Both normalized references are reset to zero with UNSET on every call, so a layout that
		// uses one reference leaves the other at zero. A layout value that matches no branch below
		// leaves both at zero.
		_currencyMajorTickMarkNormalizedFirstReference.setValue(BigDecimal.valueOf(0), AttributeSourceModeEnum.UNSET);
		_currencyMajorTickMarkNormalizedSecondReference.setValue(BigDecimal.valueOf(0), AttributeSourceModeEnum.UNSET);

		// An UNSET layout skips every reference check, even if references were set.
		if (_currencyMajorTickMarkLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// Either order of start and end is allowed here, because the check is against min and
			// max. With start 100 and end 0, a first reference of 0 or 100 passes.
			if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
					|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE) {
				// If FirstReference was not set, throw axis exception
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// The normalized copy takes the reference's own local source mode, not a fixed
					// mode.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					BigDecimal min = _currencyStart.min(_currencyEnd);
					BigDecimal max = _currencyStart.max(_currencyEnd);

					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(min) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(max) > 0)
						throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
				}
			}
			// If SecondReference was not set, throw axis exception
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE) {
				// Same inclusive range rule as the first-reference case, applied to the second
				// reference, with code 18 for out-of-range.
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					BigDecimal min = _currencyStart.min(_currencyEnd);
					BigDecimal max = _currencyStart.max(_currencyEnd);

					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(min) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(max) > 0)
						throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// Start is a limit in this layout, so the second reference may equal end but
					// not start. Ascending 0 to 100 accepts 100 and rejects 0. If start equals
					// end, no value passes and code 18 is always raised.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) > 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be below start and at or above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) < 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// End is a limit here, so the first reference may equal start but not end.
					// Ascending 0 to 100 accepts 0 and rejects 100.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) < 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be at or below start and above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) > 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {

			/*
			 * these layouts require both the first and the second major tick mark
			 * references, and they must be different from each other
			 */

				// Checked in this order so that a missing FirstReference is reported first.
				// If FirstReference was not set, throw axis exception
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkFirstReference.getName());

				// The first reference is copied even when code 15 was raised, because this branch
				// has no else.
				_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference.getValue(),
						_currencyMajorTickMarkFirstReference.getLocalSourceMode());

				// If SecondReference was not set, throw axis exception
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkSecondReference.getName());

				_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
						.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

				// tolerance compare
				if (ComparePrecision.reallyIdenticalDecimal(
						(java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue(),
						(java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue(), BigDecimal
								.valueOf(1))) {
					// The references must not be identical; the tolerance argument of 1 is fixed
					// rather than scaled to the range.
					throwAxisException(AxisExceptions.E_IDENTICAL_FIRST_SECOND_REFERENCE_MAJOR_TICK_MARKS,
							_currencyMajorTickMarkNormalizedFirstReference.getValue().toString(),
							_currencyMajorTickMarkNormalizedSecondReference.getValue().toString());
				}
				// tolerance compare
				if (_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
						&&
						// Do not throw if START_REFERENCE_END_REFERENCE_END_LIMIT
						_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
						&& ComparePrecision.reallyIdenticalDecimal( _currencyStart, 
							(java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue(),
							BigDecimal.valueOf(1)))
					throwAxisException(AxisExceptions.E_IDENTICAL_START_FIRST_REFERENCE_MAJOR_TICK_MARKS, _currencyStart.toString(),
							_currencyMajorTickMarkNormalizedFirstReference.getValue().toString());

				// tolerance compare
				if (_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
						&&
						// Do not throw if START_LIMIT_START_REFERENCE_END_REFERENCE
						_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
						&& ComparePrecision.reallyIdenticalDecimal(_currencyEnd, 
							(java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue(),
							BigDecimal.valueOf(1)))
					throwAxisException(AxisExceptions.E_IDENTICAL_END_SECOND_REFERENCE_MAJOR_TICK_MARKS, _currencyEnd.toString(),
							_currencyMajorTickMarkNormalizedSecondReference.getValue().toString());

				// make sure the First & SecondReference lie between the start and the end
				if (_currencyStart.compareTo(_currencyEnd) <= 0) {
					// Both references must lie inside the range, including its ends. The start and
					// end equality tests above apply only to layouts that name the matching limit.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(_currencyStart) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(_currencyEnd) > 0)
						throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(_currencyStart) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(_currencyEnd) > 0)
						throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });

					// In an ascending range the first reference must not exceed the second (code
					// 22). Equal values were already rejected by code 19.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
									.getValue()) > 0)
						throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_GREATER_THAN_SECOND,
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(),
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString());
				} else {
					// Descending range: each reference must lie between end and start, inclusive.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(_currencyStart) > 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(_currencyEnd) < 0)
						throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(_currencyStart) > 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(_currencyEnd) < 0)
						throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });

					// In a descending range the first reference must not be below the second (code
					// 23), so the references follow the direction of the axis.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
									.getValue()) < 0)
						throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_LESS_THAN_SECOND,
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(),
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString());
				}

			} // End if (START_REFERENCE_END_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// Start is a limit here. Ascending 0 to 100 accepts a first reference in (0,
					// 100] and rejects 0 itself.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) > 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be below start and at or above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) < 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_START_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// End is a limit here. Ascending 0 to 100 accepts a second reference in [0,
					// 100) and rejects 100.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) < 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be at or below start and above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) > 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (END_LIMIT_END_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// Both ends are limits here, so the first reference must lie strictly inside
					// the range. With 0 to 100, neither 0 nor 100 is accepted. When start equals
					// end, every value fails.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be strictly between end and start.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(AxisExceptions.E_FIRST_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_START_REFERENCE_END_LIMIT)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_NOT_SPECIFIED,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// Both ends are limits here, so the second reference must lie strictly inside
					// the range. With start equal to end, every value fails with code 18.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be strictly between end and start.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(AxisExceptions.E_SECOND_REFERENCE_MAJOR_TICK_MARK_OUTSIDE_RANGE, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_END_REFERENCE_END_LIMIT)

		} // End if (_currencyMajorTickMarkLayout.getLocalSourceMode() !=
			// AttributeSourceModeEnum.UNSET)

	}

    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Protected Instance Variables
     *--------------------------------------------------------------------------------------------*/

    /**
     * Gap factor used when spacing linear labels; never negative.
     */
    protected double _labelLinearGapFactor = 1.0;

    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Package Methods
     *--------------------------------------------------------------------------------------------*/

    /**
     * Gets the linear gap factor
     */
    double getLabelLinearGapFactor()
    {
        return _labelLinearGapFactor;
    }

    /**
     * Sets the linear gap factor
     */
    void setLabelLinearGapFactor(double gapFactor)
    {
        // Zero is accepted and only negative values are rejected, which keeps the never-negative
        // rule stated on the field. When this throws, the field keeps its previous value.
        if (gapFactor < 0)
        {
            final String message = "gapFactor must be greater than or equal to zero";
            throw new IllegalArgumentException(message);
        }

        _labelLinearGapFactor = gapFactor;
    }

    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Internal Classes
     *--------------------------------------------------------------------------------------------*/

    /**
     * Data used for formatting log10 axis labels
     */
    private static class Log10PatternData
    {
        int patternIndex = 0;

        double decade = 1;

        double mantissaDivisor = 1;

        /**
         * BigDecimal.valueOf(1) gives exactly one with scale zero, so these defaults carry no
         * rounding from a double conversion.
         */
        java.math.BigDecimal currencyStartValue = java.math.BigDecimal.valueOf(1);

        java.math.BigDecimal currencyDecade = java.math.BigDecimal.valueOf(1);
    }
}

// end of NumericAxisBase class

// end of NumericAxisBase class definition
