package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisLabelLayoutUtil;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An abstract base class for discrete axes.
 * This class provides some of the common capabilities of those axes.
 */
public abstract class DiscreteAxisBase extends AxisBase {
    /**
     * This constant is never read by the code in this class.
     */
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    // Cached text of a wrapped label and whether it is formatted
    private static class WrapCacheEntry {
        // Text of the text label
        private String text;
        // Turns on/off formatted text for the text string
        private boolean formatted;
        
        /**
         * Construct an instance
         * @param text  Text of the text label
         * @param formatted  Turns on/off formatted text for the text string
         */
        WrapCacheEntry(String text, boolean formatted) {
            super();
            this.text = text;
            this.formatted = formatted;
        }
        
        /**
         * Get text value
         * @return the text string
         */
        String getText() {
            return this.text;
        }
        
        /**
         * Test whether formatted text is on
         * @return true if formatted text is on, false otherwise
         */
        boolean getFormatted() {
            return this.formatted;
        }
    }
    
    /**
     * One per-level override of the maximum label length. A level that has no entry falls back to
     * the axis-wide maximum label length.
     */
    private static class MaxLabelLength {
        int length = 0;
        int level = 0;
    }
    
    protected static final double LABEL_DISCRETE_GAP_FACTOR = 1.0;
    protected static final double DISCRETE_LABEL_SIZE_FACTOR = 0.05;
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
    protected static final double MAJOR_TICK_MARK_REDUCTION_FACTOR = 0.7;

    /** @cond NO_INTERNAL */
    protected DiscreteAxisBase() {
        this("DiscreteAxisBase");
    }
    /** @endcond */

    /** @cond NO_INTERNAL */
    protected DiscreteAxisBase(String instanceName) {
        super(instanceName);

        // A discrete axis always uses the DISCRETE coordinate, whatever value AxisBase set.
        _coordinate = AxisCoordinateEnum.DISCRETE;

        AttributeList attrList = getAttributeList();

        _hierarchicalStyleEnabled =  new AttributeBoolean("hierarchicalStyleEnabled",
            Boolean.valueOf(true), // default value
            AttributeBehaviorModeEnum.NONE,
            false);
        attrList.addAttribute(_hierarchicalStyleEnabled);
        
        _hierarchicalLayout = new AttributeEnum("hierarchicalLayout",
            AxisHierarchicalLayoutEnum.CLASSIC,
            AttributeBehaviorModeEnum.NONE,
            false);
        attrList.addAttribute(_hierarchicalLayout);

        // This attribute has no default value here, unlike rotation and truncation.
        _labelFitting = new AttributeEnum("labelFitting",
            AttributeBehaviorModeEnum.NONE,
            false);
        attrList.addAttribute(_labelFitting);

        _labelRotation = new AttributeEnum("labelRotation",
            AxisLabelRotationEnum.COUNTER_CLOCKWISE,
            AttributeBehaviorModeEnum.NONE,
            false);
        attrList.addAttribute(_labelRotation);
        
        _labelEllipsis = new AttributeString("labelEllipsis",
                "...", // default value
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_labelEllipsis);
        
        _rolledUpLabelPrefix = new AttributeString("rolledUpLabelPrefix",
                "+", // default value
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_rolledUpLabelPrefix);
        
        // This prefix has no default value, while the rolled-up prefix defaults to "+".
        _rolledDownLabelPrefix = new AttributeString("rolledDownLabelPrefix",
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_rolledDownLabelPrefix);
        
        // This attribute has no default value. getMaxLabelLength reports the unset state as 0.
        _maxLabelLength = new AttributeInt("maxLabelLength",
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_maxLabelLength);
        
        _labelTruncation = new AttributeEnum("labelTruncation",
                AxisLabelTruncationEnum.MAX_LABEL_LENGTH_PLUS_ELLIPSIS_LENGTH,
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_labelTruncation);
        
        _labelLevelAlignment = new AttributeEnum("labelLevelAlignment",
                AxisLabelLevelAlignmentEnum.DEPTH_LEVEL,
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_labelLevelAlignment);
        
        // The registered name is "discreteLabelFormat", not "labelFormat", so lookups by name must
        // use that string.
        _labelFormat = new AttributeString("discreteLabelFormat",
                "%v", // default value
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_labelFormat);
        
        _fullPathSeparator = new AttributeString("fullPathSeparator",
                "/", // default value
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_fullPathSeparator);
        
        _includeFullPathInImageMap = new AttributeBoolean("includeFullPathInImageMap",
                Boolean.valueOf(false), // default value
                AttributeBehaviorModeEnum.NONE,
                false);
        attrList.addAttribute(_includeFullPathInImageMap);
        
        // These per-label-level lists start empty. Nothing in this class adds to them.
        labelValues = new ArrayList<ArrayFloat>();
        axisFloatsSecondary = new ArrayList<ArrayFloat>();
        axisIntsPrimary = new ArrayList<ArrayInt>();
        axisIntsSecondary = new ArrayList<ArrayInt>();
        labelStrings = new ArrayList<ArrayString>();
        axisStringsSecondary = new ArrayList<ArrayString>();
        axisStringsTertiary = new ArrayList<ArrayString>();
        maxLabelLengths = new ArrayList<MaxLabelLength>();
        
        _labelAngleIndex = new ArrayList<Integer>();
        _labelMinDisplacement = new ArrayList<Double>();
        _labelMaxDisplacement = new ArrayList<Double>();
        _labelMinDisplacements = new ArrayList<double[]>();
        _labelMaxDisplacements = new ArrayList<double[]>();
        
        _labelBoundingBoxStartPositions = new ArrayList<double[]>();
        _labelBoundingBoxEndPositions = new ArrayList<double[]>();
        _labelActualSize = new ArrayList<Double>();
        _labelCount = new ArrayList<Integer>();
        _filterOutLabels = new ArrayList<boolean[]>();
        _formattedTextLabels = new ArrayList<boolean[]>();
        _filtering = new ArrayList<Boolean>();
        _sizeReduction = new ArrayList<Boolean>();
        _labelFormattedText = new ArrayList<Boolean>();
        _labelBackground = new ArrayList<ArrayPointFloat3[]>();
        _labelTextAngles = new ArrayList<double[]>();
        _labelTextHorizontalAlignments = new ArrayList<TextHorizontalAlignmentEnum []>();
        _labelTextVerticalAlignments = new ArrayList<TextVerticalAlignmentEnum []>();
        _labelTextJustifications = new ArrayList<TextJustificationEnum []>();
        
        // These two attributes are built with true as the last argument and are never added to
        // attrList, unlike the attributes above.
        defaultUnitText = new AttributeString("unit",
                AttributeBehaviorModeEnum.NONE,
                true);
        defaultLabelFormat = new AttributeString("title",
                AttributeBehaviorModeEnum.NONE,
                true);
        // The layout helper is built last, so the attribute list it receives already holds every
        // attribute registered above.
        _axisLabelLayout = new AxisLabelLayoutUtil(getAttributeList(), this);
    }
/** @endcond */

    /**
     * Sets the field mapping for color.
     * @param value The new field mapping for color.
     */
    public final synchronized void setColorMapValue(AxisColorMapValueEnum value) {
        setColorMapValue2(value);
    }
    
    /**
     * @brief Gets the Axis color mapping.
     * @return the Axis color mapping.
     */
    public final synchronized AxisColorMapValueEnum getColorMapValue() {
        return getColorMapValue2();
    }
    
    /// Whether the hierarchical style is enabled
    protected AttributeBoolean _hierarchicalStyleEnabled;
    /// Specifies how nodes in the tree are plotted (e.g., classic, arc, etc)
    protected AttributeEnum _hierarchicalLayout;
    /// Specifies how labels are arranged along the discrete axis (e.g. equally spaced, sized labels, etc)
    protected AttributeEnum _labelFitting;
    /// Specifies the angle at which the label is rotated
    protected AttributeEnum _labelRotation;
    /// Specifies the ellipsis to use when truncating labels
    protected AttributeString _labelEllipsis;
    /// Specifies the maximum length at which to truncate labels.
    protected AttributeInt _maxLabelLength;
    /// Specifies the method to use when truncating labels
    protected AttributeEnum _labelTruncation;
    /// Specifies how labels at various levels should be aligned, when there maximum length varies
    protected AttributeEnum _labelLevelAlignment;
    /// Specify the format of each label
    protected AttributeString _labelFormat;
    /// Specifies the separator to use when constructing the full path label
    protected AttributeString _fullPathSeparator;
    /// Specifies whether the full path label should be included in the image map
    protected AttributeBoolean _includeFullPathInImageMap;
    /** @cond NO_INTERNAL */
    /// Specify the text prepended to a rolled-up label
    protected AttributeString _rolledUpLabelPrefix;
    /// Specify the text prepended to a rolled-down label
    protected AttributeString _rolledDownLabelPrefix;

    /// The label layout
    protected AxisLabelLayoutUtil _axisLabelLayout;

    /// The major tick line positions
    protected double _majorTickLineXMin;
    protected double _majorTickLineYMin;
    protected double _majorTickLineXMax;
    protected double _majorTickLineYMax;

    /// The minor tick line positions
    protected double _minorTickLineXMin;
    protected double _minorTickLineYMin;
    protected double _minorTickLineXMax;
    protected double _minorTickLineYMax;

    /// Minimum X offset of text from the 2D axis frame positions
    protected double _xMinOffset;
    /// Minimum Y offset of text from the 2D axis frame positions
    protected double _yMinOffset;
    /// Maximum X offset of text from the 2D axis frame positions
    protected double _xMaxOffset;
    /// Maximum Y offset of text from the 2D axis frame positions
    protected double _yMaxOffset;
    /// Minimum X gap added by text and labels to the frame positions
    protected double _xMinGap;
    /// Minimum Y gap added by text and labels to the frame positions
    protected double _yMinGap;
    /// Maximum X gap added by text and labels to the frame positions
    protected double _xMaxGap;
    /// Maximum Y gap added by text and labels to the frame positions
    protected double _yMaxGap;
    /// Flag signifying that we are hierarchical scale.
    protected boolean _hierarchicalScale;
    

    /**
     * Neither field is assigned anywhere in this class.
     */
    private IDiscreteAxisMapBase discreteAxisMap;
    private IHierarchicalAxisMapInfo hierarchicalMapInfo;
    
    private ArrayList<ArrayFloat> labelValues;
    
    private ArrayList<ArrayString> labelStrings;
    
    private ArrayList<ArrayFloat> axisFloatsSecondary;
    
    private ArrayList<ArrayInt> axisIntsPrimary;

    private ArrayList<ArrayInt> axisIntsSecondary;
    
    private ArrayList<ArrayString> axisStringsSecondary;
    
    private ArrayList<ArrayString> axisStringsTertiary;
    
    // Angle index
    protected ArrayList<Integer> _labelAngleIndex;

    // Location of the left bounding plane of the axis label
    protected ArrayList<Double> _labelMinDisplacement;
    // Location of the right bounding plane of the axis label
    protected ArrayList<Double> _labelMaxDisplacement;

    // Displacements of the minimum sides of label bounding faces
    protected ArrayList<double[]> _labelMinDisplacements;
    // Displacements of the maximum sides of label bounding faces
    protected ArrayList<double[]> _labelMaxDisplacements;
    // Bounding box start positions for each label
    protected ArrayList<double[]> _labelBoundingBoxStartPositions;
    // Bounding box end positions for each label
    protected ArrayList<double[]> _labelBoundingBoxEndPositions;

    // The length that the label actually plots
    protected ArrayList<Double> _labelActualSize;
    // Number of labels to display
    protected ArrayList<Integer> _labelCount;
    // Label filter
    protected ArrayList<boolean[]> _filterOutLabels;
    // Flag labels that are formatted
    protected ArrayList<boolean[]> _formattedTextLabels;
    // Flag whether filtering is on or off
    protected ArrayList<Boolean> _filtering;
    // Flag whether size is reduced
    protected ArrayList<Boolean> _sizeReduction;
    // Flag whether the labels being rendered have styling information (e.g. color, background, etc)
    protected ArrayList<Boolean> _labelFormattedText;
    
    // the start and end label levels
    protected int _startLabelLevel;
    protected int _endLabelLevel;
    
    // current label level
    protected int _currentLabelLevel;

    // The background
    protected ArrayList<ArrayPointFloat3[]> _labelBackground;    
    // Angle of each text string
    protected ArrayList<double[]> _labelTextAngles;
    // Horizontal position of each text string
    protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;
    // Vertical position of each text string
    protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;
    // Justification of each text string
    protected ArrayList<TextJustificationEnum []> _labelTextJustifications;
    
    /// Local "unit" attribute
    private AttributeString defaultUnitText;
    /// Local "title" attribute
    private AttributeString defaultLabelFormat;
    
    /// Maximum label lengths set per label level
    private ArrayList<MaxLabelLength> maxLabelLengths;
    
    /// Wrapping cache
    private HashMap<Integer, WrapCacheEntry> wrapCache = new HashMap<Integer, WrapCacheEntry>();
    
    /// Whether or not to wrap labels
    private boolean labelWrapping;

    
    /**
     * @cond NO_INTERNAL
     * Gets whether the hierarchical style is enabled.
     *
     * \return whether the hierarchical style is enabled.
     */
    final boolean isHierarchicalStyleEnabled() {
        return _hierarchicalStyleEnabled.getValue().booleanValue();
    }
    
    /**
     * Sets the hierarchical style enabled value.
     * @param value The new value of HierarchicalStyleEnabled.
     */
    final void setHierarchicalStyleEnabled(boolean value) {
        // if value didn't change, do nothing.
        if ((isHierarchicalStyleEnabled() == value) &&
            (_hierarchicalStyleEnabled.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        // This point is also reached when the value is equal but the local source mode is not yet
        // SET_BY_USER. An explicit set that matches the current default is therefore still written
        // and still sends an update.
        _hierarchicalStyleEnabled.setValue(Boolean.valueOf(value));

        // The update is requested only after the new value is stored, so it sees that value. The
        // other setters in this class follow the same guard, write and notify order.
        sendUpdateNeeded();
    }
    /** @endcond */
    
    /**
     * @cond NO_INTERNAL
     * Gets the hierarchical layout to apply to discrete tree data.
     *
     * \return the hierarchical layout to apply to discrete tree data.
     */
    final AxisHierarchicalLayoutEnum getHierarchicalLayout() {
        return (AxisHierarchicalLayoutEnum)_hierarchicalLayout.getValue();
    }
    /** @endcond */
    
    /**
     * Sets the hierarchical layout to apply to discrete tree data.
     * @param value The hierarchical layout to apply to discrete tree data.
     */
    final void setHierarchicalLayout(AxisHierarchicalLayoutEnum value) {
        // if value didn't change, do nothing.
        if ((getHierarchicalLayout() == value) &&
            (_hierarchicalLayout.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        // Same rule as setHierarchicalStyleEnabled: an equal value is skipped only once it is
        // already user-set.
        _hierarchicalLayout.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * @cond NO_INTERNAL
     * Gets how labels are arranged along the discrete axis (e.g. equally spaced, sized labels, etc).
     *
     * \return how labels are arranged along the discrete axis (e.g. equally spaced, sized labels, etc).
     */
    final AxisLabelFittingEnum getLabelFitting() {
        return (AxisLabelFittingEnum)_labelFitting.getValue();
    }
    /** @endcond */
    
    /**
     * Sets how labels are arranged along the discrete axis (e.g. equally spaced, sized labels, etc).
     * @param value How labels are arranged along the discrete axis (e.g. equally spaced, sized labels, etc).
     */
    final void setLabelFitting(AxisLabelFittingEnum value) {
        // if value didn't change, do nothing.
        if ((getLabelFitting() == value) &&
            (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelFitting.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * Gets the rotation to apply to each discrete axis label.
     * 
     * \return The rotation to apply to each discrete axis label.
     */
    final AxisLabelRotationEnum getLabelRotation() {
        return (AxisLabelRotationEnum)_labelRotation.getValue();
    }
    
    /**
     * Sets the rotation to apply to each discrete axis label.
     * @param value The rotation to apply to each discrete axis label.
     */
    final void setLabelRotation(AxisLabelRotationEnum value) {
        // if value didn't change, do nothing.
        if ((getLabelRotation() == value) &&
            (_labelRotation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelRotation.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * Gets the maximum length at which labels will be truncated.
     * 
     * \return The maximum length at which labels will be truncated.
     */
    final int getMaxLabelLength() {
        // handle an unset value
        Integer value = _maxLabelLength.getValue();

        // An unset attribute reads as 0. getMaxLabelLengthForLevel returns this value for any
        // level without its own entry.
        if (value != null)
            return value.intValue();
        else
            return 0;        
    }
    
    /**
     * Sets the maximum length at which labels will be truncated.
     * @param value The maximum length at which labels will be truncated.
     */
    final void setMaxLabelLength(int value) {
        // if value didn't change, do nothing.
        if ((getMaxLabelLength() == value) &&
            (_maxLabelLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        // The int is boxed because the attribute stores an Integer. A null in the attribute only
        // ever comes from the unset state.
        _maxLabelLength.setValue(Integer.valueOf(value));

        sendUpdateNeeded();
    }
    
    /**
     * Gets the string to use when truncating labels.
     * 
     * \return The string to use when truncating labels.
     */
    final String getLabelEllipsis() {
        return _labelEllipsis.getValue();
    }
    
    /**
     * Sets the string to use when truncating labels.
     * @param value The string to use when truncating labels.
     */
    final void setLabelEllipsis(String value) {
        // if value didn't change, do nothing.
        if ((getLabelEllipsis() == value) &&
            (_labelEllipsis.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelEllipsis.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * Gets the method to use when truncating labels.
     * 
     * \return The method to use when truncating labels.
     */
    final AxisLabelTruncationEnum getLabelTruncation() {
        return (AxisLabelTruncationEnum)_labelTruncation.getValue();
    }
    
    /**
     * Sets the method to use when truncating labels.
     * @param value The method to use when truncating labels.
     */
    final void setLabelTruncation(AxisLabelTruncationEnum value) {
        // if value didn't change, do nothing.
        if ((getLabelTruncation() == value) &&
            (_labelTruncation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelTruncation.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * @cond NO_INTERNAL
     * @brief Get text that is prepended to a label that is rolled up in a hierarchical scale.
     * @returns Text that is prepended to a label that is rolled up in a hierarchical scale.
     */
    final String getRolledUpLabelPrefix() {
        return _rolledUpLabelPrefix.getValue();
    }
    /** @endcond */
    
    /**
     * @cond NO_INTERNAL
     * @brief Set text that is prepended to a label that is rolled up in a hierarchical scale.
     * @param value Text that is prepended to a label that is rolled up in a hierarchical scale.
     */
    final void setRolledUpLabelPrefix(String value) {
        // if value didn't change, do nothing.
        if ((getRolledUpLabelPrefix() == value) &&
            (_rolledUpLabelPrefix.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _rolledUpLabelPrefix.setValue(value);

        sendUpdateNeeded();
    }
    /** @endcond */

    /**
     * @cond NO_INTERNAL
     * @brief Get text that is prepended to a label that is rolled down in a hierarchical scale.
     * @returns Text that is prepended to a label that is rolled down in a hierarchical scale.
     */
    final String getRolledDownLabelPrefix() {
        return _rolledDownLabelPrefix.getValue();
    }
    /** @endcond */

    /**
     * @cond NO_INTERNAL
     * @brief Set text that is prepended to a label that is rolled down in a hierarchical scale.
     * @param value Text that is prepended to a label that is rolled down in a hierarchical scale.
     */
    final void setRolledDownLabelPrefix(String value) {
        // if value didn't change, do nothing.
        if ((getRolledDownLabelPrefix() == value) &&
            (_rolledDownLabelPrefix.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _rolledDownLabelPrefix.setValue(value);

        sendUpdateNeeded();
    }
    /** @endcond */

    /**
     * @cond NO_INTERNAL
     * Gets how labels at various levels should be aligned, when there maximum length varies.
     * 
     * \return How labels at various levels should be aligned, when there maximum length varies.
     */
    final AxisLabelLevelAlignmentEnum getLabelLevelAlignment() {
        return (AxisLabelLevelAlignmentEnum)_labelLevelAlignment.getValue();
    }
    /** @endcond */
    
    /**
     * Sets how labels at various levels should be aligned, when there maximum length varies.
     * @param value How labels at various levels should be aligned, when there maximum length varies.
     */
    final void setLabelLevelAlignment(AxisLabelLevelAlignmentEnum value) {
        // if value didn't change, do nothing.
        if ((getLabelLevelAlignment() == value) &&
            (_labelLevelAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelLevelAlignment.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * Return whether there is an entry exists for maximum label length for a specified label depth
     * @param labelLevel The zero-based label depth at which to test
     * @returns True if exist, false if it does not exists
     */
    protected boolean maxLabelLengthLevelExists(int labelLevel) {
        // This is a linear scan over every override. It reports true if any entry has the given
        // level.
        for (int i = 0; i < maxLabelLengths.size(); i++) {
            if (maxLabelLengths.get(i).level == labelLevel) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @cond NO_INTERNAL
     * Gets the maximum length (in characters) at which tick mark labels will be truncated for the
     * specified depth level.
     * 
     * @param  level the depth of the label to get max length.
     * \return     The maximum length at which labels will be truncated for the specified depth level.
     */
    final int getMaxLabelLengthForLevel(int level) {
        // A negative level returns 0, not the axis-wide maximum.
        if (level < 0)
            return 0;
            
        int i = 0;

        // The first entry whose level matches wins.
        for (i = 0; i < maxLabelLengths.size(); i++) {
            if (maxLabelLengths.get(i).level == level) {
                return maxLabelLengths.get(i).length;
            }
        }
        
        // With no override for this level, the axis-wide maximum applies, and that is 0 when it is
        // unset.
        return getMaxLabelLength();
    }
    /** @endcond */
    
    /**
     * @cond NO_INTERNAL
     * Sets the maximum length at which tick mark labels will be truncated for the
     * specified depth level.
     * @param value The maximum length at which tick mark labels will be truncated for the specified depth level.
     * @param level the depth of the label to set max length.
     */
    final void setMaxLabelLengthForLevel(int value, int level) {
        // A negative level is ignored silently, so nothing is stored.
        if (level < 0)
            return;

        int i = 0;

        for (i = 0; i < maxLabelLengths.size(); i++) {
            if (maxLabelLengths.get(i).level == level) {
                maxLabelLengths.get(i).length = value;
            }
        }

        MaxLabelLength mll = new MaxLabelLength();
        mll.level = level;
        mll.length = value;
        maxLabelLengths.add(mll);
    }    
    /** @endcond */

    /**
     * Gets the format of each label.
     * 
     * \return The format of each label.
     */
    final String getLabelFormat() {
        return _labelFormat.getValue();
    }
    
    /**
     * Sets the format of each label.
     * @param value The format of each label.
     */
    final void setLabelFormat(String value) {
        // if value didn't change, do nothing.
        if ((getLabelFormat() == value) &&
            (_labelFormat.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
            return;
        }
            
        _labelFormat.setValue(value);

        sendUpdateNeeded();
    }
    
    /**
     * Resets the specified discrete style attributes to their default values.
     * @param dspe The specified style property enumerator.
     */
    final void resetDiscreteStyleProperty(DiscreteStylePropertyEnum dspe) {
        boolean anySet = false;
        
        // The order of this array must follow the order of DiscreteStylePropertyEnum from
        // LABEL_FITTING to LABEL_TRUNCATION, because the index used is the ordinal minus the
        // LABEL_FITTING ordinal. For example, if LABEL_FITTING has ordinal 1, the enumerator with
        // ordinal 3 reads props[2], which must be _maxLabelLength.
        IAttribute[] props = new IAttribute[] {
            _labelFitting,
            _labelRotation,
            _maxLabelLength,
            _labelEllipsis,
            _labelFormat,
            _labelTruncation
        };
        
        // instanceof is false only for null, so a null argument takes the else branch and throws.
        // Without this check, dspe.ordinal() below would throw a NullPointerException.
        if (dspe instanceof DiscreteStylePropertyEnum)
        {
            // ALL expands to the inclusive range from LABEL_FITTING to LABEL_TRUNCATION. Any other
            // enumerator gives a range of one, so start equals stop.
            int start = (dspe == DiscreteStylePropertyEnum.ALL) ? DiscreteStylePropertyEnum.LABEL_FITTING.ordinal() :
                dspe.ordinal();
            int stop = (dspe == DiscreteStylePropertyEnum.ALL) ? DiscreteStylePropertyEnum.LABEL_TRUNCATION.ordinal() :
                dspe.ordinal();
            
            int offset = DiscreteStylePropertyEnum.LABEL_FITTING.ordinal();
            
            for (int i = start; i <= stop; i++) {
                // The source mode is read before resetValue, so it reflects the state before the
                // reset. Only attributes that were SET_BY_USER count toward an update.
                anySet = (anySet || (props[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                props[i - offset].resetValue();
            }
            
            // Resetting attributes that were never set by the user sends no update.
            if (anySet) {
                sendUpdateNeeded();
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
    }

    /**
     * Resets the specified hierarchical style attributes to their default values.
     * @param hspe The specified hierarchical style property enumerator.
     */
    final void resetHierarchicalStyleProperty(HierarchicalStylePropertyEnum hspe) {
        boolean anySet = false;
        
        // This array must follow HierarchicalStylePropertyEnum from ENABLED to LABEL_ALIGNMENT,
        // with index equal to the ordinal minus the ENABLED ordinal. The null slot lines up with
        // MAX_LABEL_LENGTH_AT_DEPTH, which has no single attribute behind it.
        IAttribute[] props = new IAttribute[] {
            _hierarchicalStyleEnabled,
            _hierarchicalLayout,
            _rolledUpLabelPrefix,
            _rolledDownLabelPrefix,
            null,
            _labelLevelAlignment
        };
        
        if (hspe instanceof HierarchicalStylePropertyEnum)
        {
            // ALL covers ENABLED through LABEL_ALIGNMENT inclusive. Any other enumerator resets
            // only its own slot.
            int start = (hspe == HierarchicalStylePropertyEnum.ALL) ? HierarchicalStylePropertyEnum.ENABLED.ordinal() :
                hspe.ordinal();
            int stop = (hspe == HierarchicalStylePropertyEnum.ALL) ? HierarchicalStylePropertyEnum.LABEL_ALIGNMENT.ordinal() :
                hspe.ordinal();
            
            int offset = HierarchicalStylePropertyEnum.ENABLED.ordinal();
            
            for (int i = start; i <= stop; i++) {
                // The null slot skips the attribute reset and falls through to the per-level check
                // below.
                if (props[i - offset] != null)
                {
                    anySet = (anySet || (props[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
                    props[i - offset].resetValue();
                }
                else if (i == HierarchicalStylePropertyEnum.MAX_LABEL_LENGTH_AT_DEPTH.ordinal())
                {
                    // All per-level overrides are removed, so every level falls back to the
                    // axis-wide maximum label length.
                    maxLabelLengths.clear();
                }
            }
            
            if (anySet) {
                sendUpdateNeeded();
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
    }
    
    /** @cond NO_INTERNAL 
     * Returns a list of label strings for the specified label level
     * @param labelLevel  the zero-based label level to return
     * @return a list of label strings for the specified label level
     */
    AxisLabelsLevel getLabelsLevel(int labelLevel) {
        // This version always returns null, so callers must handle a missing level.
        return null;
    }
    /** @endcond */
    
    /** @cond NO_INTERNAL 
     * Returns whether or not the labels exists at the specified level
     * @param labelLevel  the zero-based label level to return
     * @return true if labels exist at the specified level, false = no label level
     */
    boolean hasLabelLevel(int labelLevel) {
        // This version reports that no label level exists.
        return false;
    }
    /** @endcond */

    /** @cond NO_INTERNAL */
    /**
     * Update the discrete axis
     * @param viewerContext The viewer context associated with this update.
     */
    protected final void updateDiscrete(Context viewerContext) {
        // Update common tick mark outputs for data varying attributes
        updateAttributes(viewerContext);
        
        // Create/update axis map info
        analyseAxis(viewerContext);
        
        // Update common tick mark outputs for formatting varying attributes
        translateAttributes(viewerContext);
        
        // Create texture map
        generateDiscrete(viewerContext);
    }
    /** @endcond */
}
