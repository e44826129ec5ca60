package com.zalnono.openviz3.axis;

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
    protected double _start;
    protected double _end;
    protected BigDecimal _currencyStart;
    protected BigDecimal _currencyEnd;

    protected double _log10Start;
    protected double _log10End;
    protected BigDecimal _currencyLog10Start;
    protected BigDecimal _currencyLog10End;

    protected boolean _linearLog;

    protected double _xMinOffset;
    protected double _yMinOffset;
    protected double _xMaxOffset;
    protected double _yMaxOffset;

    protected double _xMinGap;
    protected double _yMinGap;
    protected double _xMaxGap;
    protected double _yMaxGap;

    protected IBinnedAxisMapInfo _binnedAxisMapInfo;
    protected IDiscreteAxisMapBase _discreteAxisMapBase;
    protected ArrayDouble _binRangeValues;
    protected ArrayDouble _binRangeAxisValues;
    protected ArrayBigDecimal _currencyBinRangeValues;
    protected ArrayBigDecimal _currencyBinRangeAxisValues;
    protected ArrayString _binRangeLabels;

    protected int _majorTickMarkIncrementIndex;
    protected double _majorTickMarkStartValue;
    protected double _majorTickMarkEndValue;
    protected double _majorTickMarkExponentStep;
    protected int _majorTickMarkPatternIndex;
    protected double _majorTickMarkDecade;
    protected int _majorTickMarkPatternLastIndex;
    protected double _majorTickMarkLastDecade;

    protected BigDecimal _currencyMajorTickMarkStartValue;
    protected BigDecimal _currencyMajorTickMarkEndValue;
    protected BigDecimal _currencyMajorTickMarkExponentStep;
    protected BigDecimal _currencyMajorTickMarkDecade;
    protected BigDecimal _currencyMajorTickMarkLastDecade;

    protected double _labelStep;
    protected int _labelIncrementIndex;
    protected double _labelStartValue;
    protected double _labelEndValue;
    protected double _labelMinDisplacement;
    protected double _labelMaxDisplacement;
    protected AttributeEnum _labelActualFormat;
    protected int _labelCount;
    protected double _labelLog10Step;
    protected double _labelExponentStep;
    protected double _labelDecade;
    protected int _labelPatternIndex;
    protected int _labelAngleIndex;
    protected double _labelActualSize;

    protected boolean[] _filterOutLabels;
    protected boolean _filtering;
    protected boolean _sizeReduction;
    protected int _numRangeValues;
    protected int _numRangeAxisValues;
    protected int _numRangeLabels;

    protected ArrayList<ArrayPointFloat3> _labelBackground;

    protected BigDecimal _currencyLabelStep;
    protected BigDecimal _currencyLabelStartValue;
    protected BigDecimal _currencyLabelEndValue;
    protected BigDecimal _currencyLabelLog10Step;
    protected BigDecimal _currencyLabelExponentStep;
    protected BigDecimal _currencyLabelDecade;

    protected double _majorTickLineXMin;
    protected double _majorTickLineYMin;
    protected double _majorTickLineXMax;
    protected double _majorTickLineYMax;
    protected double _minorTickLineXMin;
    protected double _minorTickLineYMin;
    protected double _minorTickLineXMax;
    protected double _minorTickLineYMax;

    protected AttributeString _title;
    protected AttributeString _unit;

    protected AttributeBoolean _binStyleEnabled;

    protected AttributeBoolean _currencyStyleEnabled;

    protected AttributeEnum _majorTickMarkLayout;

    protected AttributeDouble _majorTickMarkFirstReference;
    protected AttributeDouble _majorTickMarkSecondReference;
    protected AttributeDouble _majorTickMarkStep;

    protected AttributeEnum _majorTickMarkLog10Pattern;

    protected AttributeDouble _majorTickMarkLog10Reference;
    protected AttributeDouble _majorTickMarkLog10Step;

    protected AttributeBoolean _majorTickMarkForceIntegerStep;

    protected AttributeEnum _currencyMajorTickMarkLayout;

    protected AttributeObject _currencyMajorTickMarkFirstReference;
    protected AttributeObject _currencyMajorTickMarkSecondReference;
    protected AttributeObject _currencyMajorTickMarkStep;

    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;

    protected AttributeObject _currencyMajorTickMarkLog10Reference;
    protected AttributeObject _currencyMajorTickMarkLog10Step;

    protected AttributeEnum _labelFormat;

    protected AttributeInt _labelDecimalPlaces;

    protected AttributeInt _labelMinimumDecimalPlaces;

    protected AttributeInt _labelMaximumDecimalPlaces;

    protected AttributeInt _labelPower;

    protected AttributeEnum _labelZeroFractions;

    protected AttributeDouble _labelScaleFactor;

    protected AttributeEnum _labelLog10Pattern;

    protected AttributeEnum _labelFitting;

    protected AttributeString _binLabelFormat;

    protected AttributeEnum _binLabelAlignment;

    protected AttributeEnum _labelRotation;

    protected AttributeInt _maxLabelLength;

    protected AttributeString _labelEllipsis;

    protected AttributeEnum _labelTruncation;

    protected AttributeEnum _currencyLabelFormat;

    protected AttributeInt _currencyLabelDecimalPlaces;

    protected AttributeInt _currencyLabelPower;

    protected AttributeEnum _currencyLabelLog10Pattern;

    protected AttributeObject _currencyLabelScaleFactor;

    protected INumberFormatter _externalNumberFormatter;

    /**
     * The per-axis gap factor starts equal to LABEL_LINEAR_GAP_FACTOR. Unlike the constant, it is
     * an instance field and can be changed later.
     */
    protected double _labelLinearGapFactor = 1.0;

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

    // Lazily created label formatters
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    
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
        return this.getColorMapValueInternal();
    }

    /**
     * The write goes through the internal setter while holding this axis's lock, matching the
     * synchronized getter above.
     */
    public final synchronized void setColorMapValue(AxisColorMapValueEnum acmve) {
        this.setColorMapValueInternal(acmve);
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
}
