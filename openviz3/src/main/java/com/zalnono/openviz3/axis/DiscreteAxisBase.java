package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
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
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.TreeUtil;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import java.awt.Color;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.AxisOrderEnum;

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
        defaultTitleText = new AttributeString("title",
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
    /// Specifies the ellipsis to use when truncating labels
    protected AttributeString _labelEllipsis;
    /// Specifies the maximum length at which to truncate labels.
    protected AttributeInt _maxLabelLength;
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
    protected double _majorTickLineYMin;
    protected double _majorTickLineXMax;
    protected double _majorTickLineYMax;
    

    /**
     * Neither field is assigned anywhere in this class.
     */
    private IDiscreteAxisMapBase discreteAxisMap;
    private IHierarchicalAxisMapInfo hierarchicalMapInfo;
    // Flag whether the labels being rendered have styling information (e.g. color, background, etc)
    protected ArrayList<Boolean> _labelFormattedText;
    // Horizontal position of each text string
    protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;
    // Vertical position of each text string
    protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;
    // Justification of each text string
    protected ArrayList<TextJustificationEnum []> _labelTextJustifications;
    
    /// Local "unit" attribute
    private AttributeString defaultUnitText;
    /// Local "title" attribute
    private AttributeString defaultTitleText;
    
    /// Maximum label lengths set per label level
    private ArrayList<MaxLabelLength> maxLabelLengths;

    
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
  /**
   * True only when the map is hierarchical and the hierarchical style is enabled.
   */
  protected boolean _hierarchicalScale;

  // The following array list are used to store other properties of the
  // labels.

  private ArrayList<ArrayFloat> labelValues;
  /**
   * Hierarchical only: a single entry holding the scaled bin edges.
   */
  private ArrayList<ArrayFloat> axisFloatsSecondary;
  /**
   * Hierarchical only: per depth, the first bin of each label. axisIntsSecondary holds the
   * matching end edge.
   */
  private ArrayList<ArrayInt> axisIntsPrimary;
  /**
   * Labels after prefix and ellipsis. axisStringsSecondary holds them untruncated, and
   * axisStringsTertiary holds full-path strings, filled only when they are requested.
   */
  private ArrayList<ArrayString> labelStrings;
  /**
   * Entries parallel to labelStrings. An entry is null where a level has no labels.
   */
  protected ArrayList<boolean[]> _filterOutLabels;

  /**
   * Reads the labels and coordinates from the connected discrete axis map,
   * validates the attributes and fills in defaults for those left unset.
   */
  protected final void updateAttributes(Context context) {

    //  Get workbox in absolute user coordinates.

    double maxmin[] = getWorkboxLimits();
    double dim[] = getWorkboxDimensions();

    //  Check the discrete axis.

    AxisMapSourceProxy amsp = _getAxisMapSource();
    // The map must be connected, non-null and discrete before the cast below.
    if (!amsp.isConnected())
      throwAxisException(AxisExceptions.E_AXIS_MAP_NOT_CONNECTED);
    IAxisMap am = amsp.getSource().getAxisMap();
    if (am == null)
      throwAxisException(AxisExceptions.E_INVALID_AXIS_MAP);
    if (!(am instanceof IDiscreteAxisMapBase))
      throwAxisException(AxisExceptions.E_INVALID_AXIS_MAP);
    discreteAxisMap = (IDiscreteAxisMapBase) am;

    // A hierarchical map is laid out as a hierarchy only if the style attribute is also enabled.
    // Otherwise it is treated as a flat discrete map.
    if (am instanceof IHierarchicalAxisMapInfo) {
      hierarchicalMapInfo = (IHierarchicalAxisMapInfo) am;
      // hierarchicalMapInfo is not reset for flat maps and is used only while _hierarchicalScale
      // is true.
      _hierarchicalScale = _hierarchicalStyleEnabled.getValue().booleanValue();
    } else
      _hierarchicalScale = false;

    if(am.getLabel()!= null)
    	defaultTitleText.setValue(am.getLabel()); // Initialize defaults to ensure these attributes are cleared
    else
    	defaultTitleText.setValue("", AttributeSourceModeEnum.UNSET);
    	
    if(am.getUnit() != null)
    	defaultUnitText.setValue(am.getUnit());
    else
    	defaultUnitText.setValue("", AttributeSourceModeEnum.UNSET);

    int nbins = discreteAxisMap.getNumBins();

    // Each update rebuilds these lists from scratch, so labels from an earlier map do not
    // accumulate.
    _filterOutLabels.clear();
    labelStrings.clear();
    axisStringsSecondary.clear();
    _labelCount.clear();
    axisStringsTertiary.clear();

    if (_hierarchicalScale == false) {

      // non-hierarchical need to determine if labels should be
      // created from bins or from edges/coordinates.

      ArrayString labelinfo = discreteAxisMap.getBinLabels();

      // For binned maps, range labels replace bin labels that are missing or do not match the bin
      // count.
      if (am instanceof IBinnedAxisMapInfo && nbins != 0)
        if (labelinfo == null || labelinfo.getNumValues() != nbins) {
          labelinfo = ((IBinnedAxisMapInfo) am).getBinRangeLabels();
        }

      // Without a matching set of labels, the labels are formatted from the map's values instead.
      if (nbins != 0 && (labelinfo == null || labelinfo.getNumValues() != nbins)) {

        Array level = discreteAxisMap.getValues();

        int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
        int numValues = level.getNumValues();

        // Initialize all of the labelStrings and axisStringsSecondary ArrayStrings
        // as well as the filterOut boolean[].  This ensures that the labels for
        // each stagger level are added in order.

        for (int s = 0; s < numberOfStaggerLevels; s++) {
          // Labels are dealt round-robin across stagger levels: label i goes to level i % n at
          // slot i / n. Example: 7 values over 3 levels gives counts 3, 2, 2, and label 4 lands in
          // level 1, slot 1. A stagger count of zero would throw on the integer division.
          int numLabels = numValues / numberOfStaggerLevels;
          if (s < (numValues % numberOfStaggerLevels))
            numLabels++;

          _labelCount.add(new Integer(numLabels));
          labelStrings.add(new ArrayString(new Dimensions(numLabels)));
          axisStringsSecondary.add(new ArrayString(new Dimensions(numLabels)));
          _filterOutLabels.add(new boolean[numLabels]);
        }

        ArrayFormatter formatter = new ArrayFormatter(level);

        // now fill in the labels for each index;
        for (int i = 0; i < level.getNumValues(); i++) {
          String s = formatter.getString(i);

          s = formatLabel(s);

          int index = i / numberOfStaggerLevels;
          int staggerLevel = i % numberOfStaggerLevels;

          // If the label has been pre-filtered, then add the appropriate indication to
          // our filterOutLabels boolean[], so rendering can ignore this label.
          if (_axisLabelLayout.isLabelPreFiltered(i)) {
            _filterOutLabels.get(staggerLevel)[index] = true; 
          }

          // If the max length is set for this level, then add the appropriate ellipsis
          if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            labelStrings.get(staggerLevel).setValue(
                index,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          else
            labelStrings.get(staggerLevel).setValue(index, s);
          
          //Never truncate this the secondary labels
          axisStringsSecondary.get(staggerLevel).setValue(index,s);
        }
      } else if (labelinfo != null) {

        int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
        int numValues = labelinfo.getNumValues();

        // Initialize all of the labelStrings and axisStringsSecondary ArrayStrings
        // as well as the filterOut boolean[].  This ensures that the labels for
        // each stagger level are added in order.

        for (int s = 0; s < numberOfStaggerLevels; s++) {
          int numLabels = numValues / numberOfStaggerLevels;
          if (s < numValues % numberOfStaggerLevels)
            numLabels++;

          _labelCount.add(new Integer(numLabels));
          labelStrings.add(new ArrayString(new Dimensions(numLabels)));
          axisStringsSecondary.add(new ArrayString(new Dimensions(numLabels)));
          _filterOutLabels.add(new boolean[numLabels]);
        }

        for (int i = 0; i < labelinfo.getNumValues(); i++) {

          String s = labelinfo.getValue(i);

          s = formatLabel(s);

          int index = i / numberOfStaggerLevels;
          int staggerLevel = i % numberOfStaggerLevels;

          // If the label has been pre-filtered, then add the appropriate indication to
          // our filterOutLabels boolean[], so rendering can ignore this label.
          if (_axisLabelLayout.isLabelPreFiltered(i)) {
            _filterOutLabels.get(staggerLevel)[index] = true;
          }

          // If the max length is set for this level, then add the appropriate ellipsis
          if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            labelStrings.get(staggerLevel).setValue(
                index,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          else
            labelStrings.get(staggerLevel).setValue(index, s);
          
          //Never truncate this the secondary labels
          axisStringsSecondary.get(staggerLevel).setValue(index,s);
        }
      } else {
        // With no labels at all there is one empty level and a null filter entry, and _labelCount
        // stays empty.
        labelStrings.add(new ArrayString(new Dimensions(0)));
        axisStringsSecondary.add(new ArrayString(new Dimensions(0)));
        _filterOutLabels.add(null);
      }
    } else {

      // in the hierarchical case, traverse the tree and get the label strings for each level.

      boolean getFullPathStrings = getIncludeFullPathInImageMap();
      // This holds one ArrayInt of node indices per depth, and is used to find a parent's position
      // at the previous depth. It exists only when full paths are requested.
      ArrayList allParentIndices = getFullPathStrings ? new ArrayList() : null;
      int maxLevelIndex = hierarchicalMapInfo.getMaxDepth();
      for (int currentLevelIndex = 0; currentLevelIndex <= maxLevelIndex; currentLevelIndex++) {

        Array level = hierarchicalMapInfo.getValuesAtDepth(currentLevelIndex);
        ArrayInt nodeIndices = null;
        TreeUtil treeUtils = null;

        ArrayFormatter formatter = new ArrayFormatter(level);

        int numLabels = level.getNumValues();
        _labelCount.add(new Integer(numLabels));
        labelStrings.add(new ArrayString(level.getDimensions()));
        axisStringsSecondary.add(new ArrayString(level.getDimensions()));

        if (getFullPathStrings) {
          treeUtils = new TreeUtil(hierarchicalMapInfo.getEdges());
          nodeIndices = hierarchicalMapInfo
              .getNodeIndicesAtDepth(currentLevelIndex);
          allParentIndices.add(nodeIndices);
          axisStringsTertiary.add(new ArrayString(level.getDimensions()));
        }

        // The label element status is only taken into account at the first level.
        AxisLabelsLevel labelsLevel;
        // elementStatus decides whether this depth writes full-path strings.
        AxisElementStatusEnum elementStatus = AxisElementStatusEnum.INCLUDE;
        if (currentLevelIndex == 0) {
          // Only depth 0 can suppress full-path strings. For any other depth elementStatus stays
          // INCLUDE.
          labelsLevel = getLabelsLevel(currentLevelIndex);
          elementStatus = (labelsLevel == null) ? AxisElementStatusEnum.INCLUDE
              : labelsLevel.getElement();
        }

        for (int i = 0; i < level.getNumValues(); i++) {
          String s = formatter.getString(i);
          // Here a pre-filtered label is blanked, and the index is the position within this depth.
          // In the flat case a pre-filtered label is flagged in _filterOutLabels and keeps its
          // text.
          if(_axisLabelLayout.isLabelPreFiltered(i))
            s = "";
          
          if (getFullPathStrings == true
              && elementStatus == AxisElementStatusEnum.INCLUDE) {

            int nodeIndex = nodeIndices.getValue(i);
            int parentNodeIndex = treeUtils.getParentNode(nodeIndex);
            String fullPathString = s;

            // A node with no parent uses its own label as its full path.
            if (parentNodeIndex > -1) {

              ArrayInt parentIndices = (ArrayInt) allParentIndices
                  .get(currentLevelIndex - 1);
              int parentIndex = -1;

              // This is a linear search for the parent's position among the node indices of the
              // previous depth.
              for (int pi = 0; pi < parentIndices.getNumValues(); pi++) {
                if (parentNodeIndex == parentIndices.getValue(pi)) {
                  parentIndex = pi;
                  break;
                }
              }

              // If the parent is not found at the previous depth, the node keeps just its own
              // label as its full path.
              if (parentIndex > -1) {
                String parentString = this.axisStringsTertiary
                    .get(currentLevelIndex - 1).getValue(parentIndex);
                if (parentString != null) {
                  // The full path is the parent's full path, then the separator if one is set,
                  // then this label. Example: "A", "/" and "B" give "A/B".
                  StringBuffer sb = new StringBuffer(parentString);
                  if (this.getFullPathSeparator() != null)
                    sb.append(this.getFullPathSeparator());

                  sb.append(s);
                  fullPathString = sb.toString();
                }
              }
            }

            this.axisStringsTertiary.get(currentLevelIndex)
                .setValue(i, fullPathString);
          }

          labelStrings.get(currentLevelIndex).setValue(i, s);
          
          // Use the axisStringsSecondary when an untruncated string is needed
          axisStringsSecondary.get(currentLevelIndex).setValue(i,s);
        }

        // Empty depths get a null filter entry instead of a zero-length array.
        if (numLabels != 0)
          _filterOutLabels.add(new boolean[numLabels]);
        else
          _filterOutLabels.add(null);
      }
    }

    // maxmin is read as pairs around index 3: 3 - |plane| gives one side of the workbox and 3 +
    // |plane| the other. The axle runs along its own direction while the cross coordinate stays on
    // the start side.
    if (_direction.getValue() == AxisDirectionEnum.X) {
      _xStart = maxmin[3 - Math.abs(_xPlane)];
      _yStart = maxmin[3 - Math.abs(_yPlane)];
      _xEnd = maxmin[3 + Math.abs(_xPlane)];
      _yEnd = maxmin[3 - Math.abs(_yPlane)];
    } else {
      _xStart = maxmin[3 - Math.abs(_xPlane)];
      _yStart = maxmin[3 - Math.abs(_yPlane)];
      _xEnd = maxmin[3 - Math.abs(_xPlane)];
      _yEnd = maxmin[3 + Math.abs(_yPlane)];
    }

    // Defaults are stored with mode UNSET so that later calls still treat them as defaults and
    // recompute them.
    if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it to start of workbox cross side
      if (_direction.getValue() == AxisDirectionEnum.X)
        _cross.setValue(new Double(_yStart), AttributeSourceModeEnum.UNSET);
      else
        _cross.setValue(new Double(_xStart), AttributeSourceModeEnum.UNSET);
    } else {
      // A user-set cross pins the axle's cross coordinate at both ends.
      if (_direction.getValue() == AxisDirectionEnum.X)
        _yStart = _yEnd = _cross.getValue().doubleValue();
      else
        _xStart = _xEnd = _cross.getValue().doubleValue();
    }

    if (_referenceCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it to cross
      _referenceCross.setValue(new Double(_cross.getValue().doubleValue()),
          AttributeSourceModeEnum.UNSET);

    if (_tickLineCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it to cross
      _tickLineCross.setValue(new Double(_cross.getValue().doubleValue()),
          AttributeSourceModeEnum.UNSET);

    boolean right = false;
    double middle, min, max;
    // The default justification comes from which side of the cross-extent midpoint the cross value
    // lies on. A reversed extent (min > max) flips the comparison. Example: extent 0..10, middle
    // 5, X axis with cross 2 gives RIGHT.
    if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_direction.getValue() == AxisDirectionEnum.X) {
        min = maxmin[3 - Math.abs(_yPlane)];
        max = maxmin[3 + Math.abs(_yPlane)];
      } else {
        min = maxmin[3 - Math.abs(_xPlane)];
        max = maxmin[3 + Math.abs(_xPlane)];
      }
      middle = (min + max) * .5;
      if (min < max) {
        if (_direction.getValue() == AxisDirectionEnum.X)
          right = !(ComparePrecision.reallyGreater(_cross.getValue()
              .doubleValue(), middle, 1));
        else
          right = ComparePrecision.reallyGreater(
              _cross.getValue().doubleValue(), middle, 1);
      } else {
        if (_direction.getValue() == AxisDirectionEnum.X)
          right = !(ComparePrecision.reallySmaller(_cross.getValue()
              .doubleValue(), middle, 1));
        else
          right = ComparePrecision.reallySmaller(_cross.getValue()
              .doubleValue(), middle, 1);
      }

      if (right)
        _justification.setValue(AxisJustificationEnum.RIGHT,
            AttributeSourceModeEnum.UNSET);
      else
        _justification.setValue(AxisJustificationEnum.LEFT,
            AttributeSourceModeEnum.UNSET);
    }

    if (_axleColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _axleColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    // The absolute value makes the sign of the plane index irrelevant. A zero length is rejected
    // just below.
    if (_direction.getValue() == AxisDirectionEnum.X)
      _axleLength = Math.abs(maxmin[3 + _xPlane] - maxmin[3 - _xPlane]);
    else
      _axleLength = Math.abs(maxmin[3 + _yPlane] - maxmin[3 - _yPlane]);

    if (ComparePrecision.reallyIdentical(_axleLength, 0, 1))
      throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_axleLength));

    // This sets _referenceAxleLength, which is checked right after it and later scales the default
    // label size and axle width.
    evaluateReferenceAxleLength(context, _axleLength, dim);

    if (ComparePrecision.reallyIdentical(_referenceAxleLength, 0, 1))
      throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_referenceAxleLength));

    //  Attribute validation checks
    //  =========================== 

    // hierarchicalLayout attribute
    if (_hierarchicalScale) {
      if (_hierarchicalLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
          && (!(_hierarchicalLayout.getValue() instanceof AxisHierarchicalLayoutEnum))) {
        throwAxisException(AxisExceptions.E_INVALID_HIERARCHICAL_LAYOUT, _hierarchicalLayout.getValue().toString(),
            _hierarchicalLayout.getName());
      }
    }

    // labelLevelAlignment attribute
    if (_hierarchicalScale) {
      if (_labelLevelAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
          && (!(_labelLevelAlignment.getValue() instanceof AxisLabelLevelAlignmentEnum))) {
        throwAxisException(AxisExceptions.E_INVALID_LABEL_LEVEL_ALIGNMENT, _labelLevelAlignment.getValue().toString(),
            _labelLevelAlignment.getName());
      }
    }

    ArrayFloat axis;
    double isd = 1.0, ibias = 0.0;

    // The coordinates extents are the coordinates of the edge of the first
    // and last bin. The axis length needs to be adjusted to account for this.
    ArrayFloat extents = discreteAxisMap.getCoordinateExtents();
    labelValues.clear();

    // These map the coordinate extents onto an axle of length _axleLength centred on zero, so
    // extents[0] maps to -L/2 and extents[1] to +L/2. Example: extents 0..4 and L = 8 give isd = 2
    // and ibias = -4, so coordinate 1 maps to -2.
    isd = _axleLength / (extents.getValue(1) - extents.getValue(0));
    ibias = -extents.getValue(0) * isd - _axleLength * 0.5;

    if (_hierarchicalScale == false) {

      axis = discreteAxisMap.getCoordinates();

      int index;
      int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
      // The coordinate array must hold at least as many values as there are labels.
      for (int l = 0; l < numberOfStaggerLevels; l++) {

        ArrayFloat labelValuesPerLevel = new ArrayFloat(new Dimensions(
            _labelCount.get(l).intValue()));
        labelValues.add(labelValuesPerLevel);

        // This walks coordinates l, l + n, l + 2n, and so on. That matches the round-robin order
        // used when the label strings were filled, so each label keeps its own coordinate.
        index = l;
        for (int i = 0; i < _labelCount.get(l).intValue(); i++) {
          labelValuesPerLevel.setValue(i, (float) (isd * axis.getValue(index)
              + ibias));
          index += numberOfStaggerLevels;
        }
      }

    } else // this is the hierarchical case...
    {
      int maxLevelIndex = hierarchicalMapInfo.getMaxDepth();

      // These are bin edges. nEdges edges bound nEdges - 1 bins.
      axis = discreteAxisMap.getBinRangeCoordinates();
      int nEdges = axis.getNumValues();

      ArrayInt binDepths = hierarchicalMapInfo.getBinDepths();
      NullMask binRollupStatus = hierarchicalMapInfo.getBinRollupStatus();

      axisFloatsSecondary.clear();
      axisIntsPrimary.clear();
      axisIntsSecondary.clear();

      // place the labels

      for (int i = 0; i <= maxLevelIndex; i++) {

        ArrayInt binIndices = hierarchicalMapInfo.getBinIndicesAtDepth(i);
        int nBinsAtLevel = binIndices.getNumValues();
        ArrayFloat labelValuesPerLevel = new ArrayFloat(new Dimensions(
            nBinsAtLevel));
        axisIntsPrimary.add(new ArrayInt(new Dimensions(nBinsAtLevel)));
        axisIntsSecondary.add(new ArrayInt(new Dimensions(nBinsAtLevel)));

        for (int j = 0; j < nBinsAtLevel; j++) {

          int nextBinAtLevel = 0;

          // The last label at a depth may run to the final edge, nEdges - 1, since there is no
          // following bin at that depth to stop it.
          if ((j + 1) == nBinsAtLevel)
            nextBinAtLevel = nEdges - 1;
          else
            nextBinAtLevel = binIndices.getValue(j + 1);

          int actualNextBinAtLevel = binIndices.getValue(j) + 1;

          // The end edge of a label at depth i stops at the first bin shallower than i, or at the
          // next bin of the same depth, so the label spans its own bin and all deeper bins under
          // it. Example: five bins with depths {1,2,2,1,2} and depth-1 bins starting at 0 and 3:
          // the first label spans edges 0 to 3. binDepths is read only while the index is below
          // the limit, so it never reads past the last bin.
          while ((actualNextBinAtLevel < nextBinAtLevel)
              && (i <= binDepths.getValue(actualNextBinAtLevel)))
            actualNextBinAtLevel++;

          // These are raw coordinates. They are scaled with isd and ibias in the loop after this
          // one.
          labelValuesPerLevel
              .setValue(
                  j,
                  (float) (((axis.getValue(binIndices.getValue(j)) + axis
                      .getValue(actualNextBinAtLevel)) * 0.5)));
          axisIntsPrimary.get(i).setValue(j, binIndices.getValue(j));
          // The end is an edge index found by the scan above. The start is the bin's first edge.
          axisIntsSecondary.get(i).setValue(j, actualNextBinAtLevel);

          // add in the prefixes for rolled up/down labels.
          String label = formatLabel(labelStrings.get(i).getValue(j));
          labelStrings.get(i).setValue(j, label);
          axisStringsSecondary.get(i).setValue(j, label);
          // A rolled-up prefix applies only at the bin's own depth. A rolled-down prefix applies,
          // when set, to any other depth the bin appears at or to a rolled-up bin. Prefixes are
          // added before the ellipsis, so they count toward the maximum length.
          if (binRollupStatus.getNull(binIndices.getValue(j)) == true
              && binDepths.getValue(binIndices.getValue(j)) == i) {
            String s = labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(j, _rolledUpLabelPrefix.getValue() + s);

          } else if (_rolledDownLabelPrefix.getSourceMode() != AttributeSourceModeEnum.UNSET
              && (binRollupStatus.getNull(binIndices.getValue(j)) == true || binDepths
                  .getValue(binIndices.getValue(j)) != i)) {
            String s = labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(j,
                _rolledDownLabelPrefix.getValue() + s);
          }

          // add in ellipsis
          if (maxLabelLengthLevelExists(i)) {
            String s = labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(
                j,
                addEllipsisToString(s, getMaxLabelLengthForLevel(i),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          } else if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            String s = labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(
                j,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          }
        }

        this.labelValues.add(new ArrayFloat(new Dimensions(nBinsAtLevel)));

        for (int j = 0; j < nBinsAtLevel; j++) {
          this.labelValues.get(i).setValue(j,
              (float) (isd * labelValuesPerLevel.getValue(j) + ibias));
        }
      }

      // Add a level after the last one holding the bin centers,
      // and keep the bin edges.
      this.labelValues.add(new ArrayFloat(new Dimensions(nEdges - 1)));
      axisFloatsSecondary.add(new ArrayFloat(new Dimensions(nEdges)));

      for (int i = 0; i < nEdges - 1; i++)
        this.labelValues
            .get(maxLevelIndex + 1)
            .setValue(
                i,
                (float) (isd * ((axis.getValue(i) + axis.getValue(i + 1)) / 2.0) + ibias));

      // Only one entry of axisFloatsSecondary is ever filled: the scaled edges, one per edge.
      for (int i = 0; i < nEdges; i++)
        axisFloatsSecondary.get(0).setValue(i,
            (float) (isd * axis.getValue(i) + ibias));
    }

    // An empty level passes an upper bound of -1.
    for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {
      tandemSortLabels(allLabels, 0,
          labelStrings.get(allLabels).getNumValues() - 1);
    }

    // Given the scaling above these come out as -L/2 and +L/2. Coinciding ends are rejected just
    // below.
    _axleStart = isd * extents.getValue(0) + ibias;
    _axleEnd = isd * extents.getValue(1) + ibias;

    if (ComparePrecision.reallyIdentical(_axleStart, _axleEnd, 1))
      throwAxisException(AxisExceptions.E_IDENTICAL_START_END_COORDINATES, Double.toString(_axleStart),
          Double.toString(_axleEnd));

    if (_colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      _colorMapValue.setValue(AxisColorMapValueEnum.WORKBOX,
          AttributeSourceModeEnum.UNSET);

    //  Check whether color map can be applied to the input data type.
    _colorMapInputDataType = double.class;
    if (!checkColorMapInputDataTypeSupport(_colorMapInputDataType))
      throwAxisException(AxisExceptions.E_NUMERIC_INPUT_DATA_TYPE_MUST_BE_SUPPORTED, _colorMap.getName());

    //  Check color map components output data type.
    checkColorMapOutputDataType();

    // constructAxle needs the axle ends computed above.
    _axleSpecified = true;
    constructAxle();

    // Label font settings inherit the general font settings here. The per-level defaults further
    // down then copy these label values.
    if (_labelFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontFamily.setValue(_fontFamily.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontStyle
          .setValue(_fontStyle.getValue(), AttributeSourceModeEnum.UNSET);

    if (_labelFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontWeight.setValue(_fontWeight.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelTextUnderlined.setValue(_textUnderlined.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelTextStrikeThrough.setValue(_textStrikeThrough.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Compute axis deviation angle from X-axis
    _axisDeviationAngle = computeAxisDeviationAngle(context);

    // Compute points to W/B units conversion factor
    computePointsToWorkBoxUnitsFactor(context);

    // Default minumum font size
    if (_minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
        _minimumFontSize.setValue(new Double(1.0),
            AttributeSourceModeEnum.UNSET);
      else
        _minimumFontSize.setValue(new Double(5.0e-14 * _axleLength),
            AttributeSourceModeEnum.UNSET);
    } else {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_minimumFontSize.getValue().doubleValue() < 1.0)
          throwAxisException(AxisExceptions.E_AXIS_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue()
              .doubleValue()));

      } else {
        if (_minimumFontSize.getValue().doubleValue() < 5.0e-14 * _axleLength)
          throwAxisException(AxisExceptions.E_AXIS_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue()
              .doubleValue()));
      }
    }

    if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_maximumFontSize.getValue().doubleValue() < 1.0)
          throwAxisException(AxisExceptions.E_AXIS_MAXIMUM_FONT_SIZE_TOO_SMALL, Double.toString(_maximumFontSize.getValue()
              .doubleValue()));

      } else if (_maximumFontSize.getValue().doubleValue() < 5.0e-14
          * _axleLength)
        throwAxisException(AxisExceptions.E_AXIS_MAXIMUM_FONT_SIZE_TOO_SMALL,
            Double.toString(_maximumFontSize.getValue().doubleValue()));

      // The minimum is lowered to the maximum before the maximum is recomputed from it, so the
      // maximum never changes here. Example: min 10 and max 4 both end as 4.
      _minimumFontSize.setValue(new Double(Math.min(_minimumFontSize.getValue()
          .doubleValue(), _maximumFontSize.getValue().doubleValue())),
          _minimumFontSize.getLocalSourceMode());
      _maximumFontSize.setValue(new Double(Math.max(_minimumFontSize.getValue()
          .doubleValue(), _maximumFontSize.getValue().doubleValue())),
          _maximumFontSize.getLocalSourceMode());
    }

    // The default label size is 5% of the reference axle length, for example 0.5 for a length of
    // 10. It is converted to points in billboard font-size mode, raised to the minimum font size,
    // and capped at the maximum if one is set.
    if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        _labelSize.setValue(
            new Double(Math.max(0.05 * _referenceAxleLength
                / _pointToWorkbox, _minimumFontSize.getValue().doubleValue())), //Adjust by points to wb units
            AttributeSourceModeEnum.UNSET);
      } else {
        _labelSize.setValue(new Double(Math.max(0.05 * _referenceAxleLength,
            _minimumFontSize.getValue().doubleValue())),
            AttributeSourceModeEnum.UNSET);
      }

      if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
        _labelSize.setValue(new Double(Math.min(_labelSize.getValue()
            .doubleValue(), _maximumFontSize.getValue().doubleValue())),
            AttributeSourceModeEnum.UNSET);
      }
    } else if (_textMode.getValue() == TextModeEnum.BILLBOARD
        && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
      if (_labelSize.getValue().doubleValue() < 1.0)
        throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(_labelSize.getValue()
            .doubleValue()));
    } else {
      if (_labelSize.getValue().doubleValue() < 5.0e-14 * _axleLength)
        throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(_labelSize.getValue()
            .doubleValue()));
    }

    double txtHeight;
    if (_textMode.getValue() == TextModeEnum.BILLBOARD
        && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
      if ((_labelSize.getValue().doubleValue() > 0.5 * _axleLength
          / _pointToWorkbox)
          && (_labelSize.getValue().doubleValue() <= 1.0))
        throwAxisException(AxisExceptions.E_AXLE_LENGTH_TOO_SHORT, Double.toString(_axleLength));

      // txtHeight is always in workbox units, whichever mode the size was given in.
      txtHeight = _labelSize.getValue().doubleValue()
          * _pointToWorkbox; //Adjust for points to W/B units
    } else
      txtHeight = _labelSize.getValue().doubleValue();

    // The default axle width is the smaller of 0.3% of the reference length and a quarter of the
    // text height, converted to points. Example: length 100 and text height 0.8 give 0.2 before
    // conversion.
    if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      _axleWidth.setValue(
          new Double(Math.min(_referenceAxleLength * 0.003, txtHeight * 0.25)
              / _pointToWorkbox), AttributeSourceModeEnum.UNSET); //Convert to  points to W/B untis

    if (_hierarchicalScale) {

      // verify the correctness of API values

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {

        AxisLabelsLevel labels;
        if (hasLabelLevel(allLabels) == true
            && (labels = getLabelsLevel(allLabels)) != null) {

          AttributeEnum attribute;

          // first do the decode on enums...
          attribute = labels
              ._getRestrictLabelBillboardTextAngle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof BillboardTextAngleRangeEnum)))
            throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_ANGLE_RANGE, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelJustification();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisJustificationEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_JUSTIFICATION, attribute.getValue().toString(),
                attribute.getName());

          AttributeDouble sizeAttribute;
          sizeAttribute = labels._getLabelSize();
          if ((sizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (sizeAttribute.getValue().doubleValue() < 0.0))
            throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_SIZE, Double.toString(sizeAttribute.getValue()
                .doubleValue()), sizeAttribute.getName());

          sizeAttribute = labels._getLabelClearance();
          if ((sizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (sizeAttribute.getValue().doubleValue() < 0.0))
            throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_CLEARANCE, Double.toString(sizeAttribute.getValue()
                .doubleValue()), sizeAttribute.getName());

          attribute = labels._getLabelTextHorizontalAlignment();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextHorizontalAlignmentEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_HORIZONTAL_ALIGNMENT, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelTextVerticalAlignment();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextVerticalAlignmentEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_VERTICAL_ALIGNMENT, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelTextJustification();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextJustificationEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_TEXT_JUSTIFICATION, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelColorStyle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisColorStyleEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_COLOR_STYLE, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelFontStyle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof FontStyleEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_STYLE, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelFontWeight();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof FontWeightEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_WEIGHT, attribute.getValue().toString(),
                attribute.getName());

          attribute = labels._getLabelElement();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisElementStatusEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_ELEMENT_STATUS, attribute.getValue().toString(), attribute
                .getName());

          attribute = labels._getLabelEnds();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisElementEndsEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_ENDS, attribute.getValue().toString(), attribute
                .getName());

          attribute = labels._getLabelFiltering();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof LabelFilteringEnum)))
            throwAxisException(AxisExceptions.E_INVALID_LABEL_FILTERING, attribute.getValue().toString(), attribute
                .getName());
        }
      }

      // second check range of values...

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {

        AxisLabelsLevel labels;
        if (hasLabelLevel(allLabels) == true
            && (labels = getLabelsLevel(allLabels)) != null) {

          AttributeDouble attribute;

          attribute = labels._getLabelSize();
          if (attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
              if (attribute.getValue().doubleValue() < 1.0)
                throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(attribute.getValue()
                    .doubleValue()));
              if ((attribute.getValue().doubleValue() > 0.5 * _axleLength
                  / _pointToWorkbox)
                  && (attribute.getValue().doubleValue() <= 1.0))
                throwAxisException(AxisExceptions.E_AXLE_LENGTH_TOO_SHORT, Double.toString(_axleLength));
            } else {
              if (attribute.getValue().doubleValue() < 5.0e-14 * _axleLength)
                throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(attribute.getValue()
                    .doubleValue()));
            }
          }
        }
      }
    }

    // Make sure the linecolor is set in the object before access it  
    if (_majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _majorTickMarkColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Deafult it
      if (_justification.getValue() == AxisJustificationEnum.LEFT)
        _majorTickMarkJustification.setValue(
            AxisTickMarkJustificationEnum.LEFT,
            AttributeSourceModeEnum.UNSET);
      else
        _majorTickMarkJustification.setValue(
            AxisTickMarkJustificationEnum.RIGHT,
            AttributeSourceModeEnum.UNSET);
    }

    if (_minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickMarkColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickMarkJustification.setValue(_majorTickMarkJustification
          .getValue(), AttributeSourceModeEnum.UNSET);

    if (_labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _labelTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _labelJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Only default angles are adjusted. An angle that would read upside down, between 90 and 270
    // degrees once the deviation and output angles are added, is turned by 180. A user-set angle
    // is left unchanged.
    if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it

      if (_direction.getValue() == AxisDirectionEnum.X)
        _labelTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
      else
        _labelTextAngle
            .setValue(new Double(-90), AttributeSourceModeEnum.UNSET);

      // Ensure label text is readable
      double angle = normalizeAngle(_labelTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _labelTextAngle.setValue(new Double(
            _labelTextAngle.getValue().doubleValue() + 180),
            AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis label
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum labeltxtAngleRange = (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(labeltxtAngleRange,
            _labelTextAngle.getValue().doubleValue());
        _labelTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    // Alignment is computed once if either part is unset, and only the unset part is written.
    if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.LABEL,
          _labelTextAngle.getValue().doubleValue());

      if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _labelTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _labelTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);

    }

    // The flag is reset each update and set again when the axis or any level has filtering other
    // than NONE.
    this._removeBehindAndObscuredLabels = false;

    if (_hierarchicalScale) {

      AxisLabelsLevel labels;

      //now set the defaults from the base vector...

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {
        if ((labels = getLabelsLevel(allLabels)) != null) {

          AttributeEnum attribute;
          AttributeDouble sizeAttribute;
          AttributeBoolean booleanAttribute;

          // first do the decode on enums...
          attribute = labels._getLabelJustification();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelJustification.getValue(),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelSize();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            sizeAttribute.setValue(
                new Double(_labelSize.getValue().doubleValue()),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelTextAngle();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            sizeAttribute.setValue(new Double(_labelTextAngle.getValue()
                .doubleValue()), AttributeSourceModeEnum.UNSET);

          attribute = labels._getRestrictLabelBillboardTextAngle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_restrictLabelBillboardTextAngle.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelTextHorizontalAlignment();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextHorizontalAlignment.getValue(),
                AttributeSourceModeEnum.UNSET);
          attribute = labels._getLabelTextVerticalAlignment();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextVerticalAlignment.getValue(),
                AttributeSourceModeEnum.UNSET);
          attribute = labels._getLabelTextJustification();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextJustification.getValue(),
                AttributeSourceModeEnum.UNSET);

          AttributeColor colorAttribute;
          colorAttribute = labels._getLabelTextColor();
          if (colorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            colorAttribute.setValue(_labelTextColor.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelColorStyle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelColorStyle.getValue(),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelClearance();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
              && _labelClearance.getValue() != null) {
            sizeAttribute.setValue(new Double(_labelClearance.getValue()
                .doubleValue()), AttributeSourceModeEnum.UNSET);
          }

          attribute = labels._getLabelClearanceUnits();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelClearanceUnits.getValue(),
                AttributeSourceModeEnum.UNSET);

          AttributeString attributeString = labels._getLabelFontFamily();
          if (attributeString.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
            attributeString.setValue(_labelFontFamily.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFontStyle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFontStyle.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFontWeight();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFontWeight.getValue(),
                AttributeSourceModeEnum.UNSET);

          booleanAttribute = labels._getLabelTextUnderlined();
          if (booleanAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            booleanAttribute.setValue(_labelTextUnderlined.getValue(),
                AttributeSourceModeEnum.UNSET);

          booleanAttribute = labels._getLabelTextStrikeThrough();
          if (booleanAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            booleanAttribute.setValue(_labelTextStrikeThrough.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelElement();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // With more than one level, depth 0 is excluded by default and only the deeper levels
            // show. This default is written after the depth-0 element status is read near the top
            // of this method, so that read sees a value from an earlier call or one the user set.
            if (allLabels == 0 && labelStrings.size() > 1) 
              attribute.setValue(AxisElementStatusEnum.EXCLUDE, AttributeSourceModeEnum.UNSET);
            else 
              attribute.setValue(_labelElement.getValue(), AttributeSourceModeEnum.UNSET);
          }

          attribute = labels._getLabelEnds();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelEnds.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFiltering();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFiltering.getValue(),
                AttributeSourceModeEnum.UNSET);

          // attribute holds the level's label filtering value at this point.
          if (!this._removeBehindAndObscuredLabels
              && attribute.getValue() != LabelFilteringEnum.NONE)
            this._removeBehindAndObscuredLabels = true;

        }
      }
    }

    if (!this._removeBehindAndObscuredLabels
        && _labelFiltering.getValue() != LabelFilteringEnum.NONE)
      this._removeBehindAndObscuredLabels = true;

    if (_unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _unitTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _unitJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
      // When user specifies the unit text size, we need to check the specified size 
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        // Outside billboard font-size mode, only a unit size of exactly zero is rejected here.
        if (_unitSize.getValue().doubleValue() < 1.0)
          throwAxisException(AxisExceptions.E_UNIT_SIZE_TOO_SMALL, Double.toString(_unitSize.getValue()
              .doubleValue()));
      } else if (_unitSize.getValue().doubleValue() == 0.0)
        throwAxisException(AxisExceptions.E_UNIT_SIZE_TOO_SMALL, Double.toString(_unitSize.getValue()
            .doubleValue()));
    }

    if (_unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it
      if (_direction.getValue() == AxisDirectionEnum.X)
        _unitTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
      else
        _unitTextAngle.setValue(new Double(-90), AttributeSourceModeEnum.UNSET);

      // Ensure unit text is readable
      double angle = normalizeAngle(_unitTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _unitTextAngle.setValue(new Double(_unitTextAngle.getValue()
            .doubleValue() + 180), AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis unit
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum untTextAngleRange = (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(untTextAngleRange,
            _unitTextAngle.getValue().doubleValue());
        _unitTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.UNIT,
          _unitTextAngle.getValue().doubleValue());

      if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _unitTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _unitTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
    }

    if (_textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _textTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_textJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _textJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Text size is checked only when the user set it, not for any other non-UNSET mode.
    if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
      // When user specifies the text size, we need to check the specified size 
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_textSize.getValue().doubleValue() < 1.0)
          throwAxisException(AxisExceptions.E_TEXT_SIZE_TOO_SMALL, Double.toString(_textSize.getValue()
              .doubleValue()));
      } else if (_textSize.getValue().doubleValue() == 0.0)
        throwAxisException(AxisExceptions.E_TEXT_SIZE_TOO_SMALL,
            Double.toString(_textSize.getValue().doubleValue()));
    }

    if (_textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

      // Default it
      _textTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);

      // Ensure axis text is readable
      double angle = normalizeAngle(_textTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _textTextAngle.setValue(new Double(_textTextAngle.getValue()
            .doubleValue() + 180), AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis text
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum txtTextAngleRange = (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(txtTextAngleRange,
            _textTextAngle.getValue().doubleValue());
        _textTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.TEXT,
          _textTextAngle.getValue().doubleValue());

      if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _textTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _textTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
    }

    // Make sure defaulting tick line color before access it
    if (_majorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _majorTickLineColor.setValue(_majorTickMarkColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_majorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _majorTickLineColorStyle.setValue(_majorTickMarkColorStyle.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Evaluate major tick end points

    if (_direction.getValue() == AxisDirectionEnum.X) {
      // Tick lines span the workbox across the axle direction at the start side of the tick-line
      // plane.
      _majorTickLineXMin = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMin = maxmin[3 - Math.abs(_yTickLinePlane)];
      _majorTickLineXMax = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMax = maxmin[3 + Math.abs(_yTickLinePlane)];
    } else {
      _majorTickLineXMin = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMin = maxmin[3 - Math.abs(_yTickLinePlane)];
      _majorTickLineXMax = maxmin[3 + Math.abs(_xTickLinePlane)];
      _majorTickLineYMax = maxmin[3 - Math.abs(_yTickLinePlane)];
    }

    if (_minorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickLineColor.setValue(_minorTickMarkColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_minorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _minorTickLineColorStyle.setValue(_minorTickMarkColorStyle.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Minor tick lines always share the major tick line end points.
    _minorTickLineXMin = _majorTickLineXMin;
    _minorTickLineYMin = _majorTickLineYMin;
    _minorTickLineXMax = _majorTickLineXMax;
    _minorTickLineYMax = _majorTickLineYMax;

  }

  /**
  * The offset from the Y negative axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _yMinOffset;

  /**
  * The offset from the X positive axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _xMaxOffset;

  /**
  * The offset from the Y positive axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _yMaxOffset;

  /**
  * Space at negative Y axle taken by major tick line and its label.
  */
  protected double _yMinGap;

  /**
  * Space at positive X axle taken by major tick line and its label.
  */
  protected double _xMaxGap;

  /**
  * Space at positive Y axle taken by major tick line and its label.
  */
  protected double _yMaxGap;

  /**
  * Index of the label angle for each label level
  */
  protected ArrayList<Integer> _labelAngleIndex; 

  /** 
  * This is the distance from the attachment point of the label, in a direction
  * perpendicular to the base vector, to the closest edge of the label
  */
  protected ArrayList<Double> _labelMinDisplacement;

  /** 
  * This is the distance from the attachment point of the label, in a direction
  * perpendicular to the base vector, to the farthest edge of the label
  */
  protected ArrayList<Double> _labelMaxDisplacement;

  /**
  * Start of the label extent in each direction - not the same as min. displacements
  */
  protected ArrayList<double[]> _labelBoundingBoxStartPositions;

  /**
  * End of the label extent in each direction - not the same as max. displacements
  */
  protected ArrayList<double[]> _labelBoundingBoxEndPositions;

  /**
  * The label background points for each label level
  */
  protected ArrayList<ArrayPointFloat3[]> _labelBackground;

  /**
  * The angles for all the labels in each label level
  */
  protected ArrayList<double[]> _labelTextAngles;

  /**
  * LabelLayout properties that can be overridden by user
  */
  protected AxisLabelLayoutUtil _axisLabelLayout;

  /**
   * Whether wrapping was enabled by the most recent analyseAxis call.
   */
  private boolean labelWrapping;

  protected final void tandemSortLabels(int level, int startIndex, int endIndex)
  {
    // A range of zero or one element, including endIndex below startIndex after a split, is
    // already sorted.
    if (startIndex >= endIndex)
      {
        return;
      }
    // Quicksort on labelValues over the inclusive range startIndex..endIndex. The middle element
    // is moved to startIndex as the pivot, which avoids the worst case on input that is already
    // sorted. Every swap also moves the matching strings, so each value keeps its labels.
    swapLabels(level, startIndex, (startIndex + endIndex) / 2);
    int splitIndex = startIndex;
    for (int i = startIndex + 1; i <= endIndex; ++i)
      {
        // Only values strictly below the pivot move left, so equal values stay to its right. The
        // sort is not stable.
        if (labelValues.get(level).getValue(i) < labelValues.get(level).getValue(startIndex))
          {
            swapLabels(level, ++splitIndex, i);
          }
      }
    swapLabels(level, startIndex, splitIndex);
    tandemSortLabels(level, startIndex, splitIndex - 1);
    tandemSortLabels(level, splitIndex + 1, endIndex);
  }

  /**
   * Swap two sets of labels
   * @param level label level
   * @param in1 index of first label
   * @param in2 index of second
   */
  protected final void swapLabels(int level, int in1, int in2)
  {
    if (in1 == in2)
      {
        return;
      }

    float val;
    String s;

    val = labelValues.get(level).getValue(in1);
    labelValues.get(level).setValue(in1, labelValues.get(level).getValue(in2));
    labelValues.get(level).setValue(in2, val);

    s = labelStrings.get(level).getValue(in1);
    labelStrings.get(level).setValue(in1, labelStrings.get(level).getValue(in2));
    labelStrings.get(level).setValue(in2, s);

    s = axisStringsSecondary.get(level).getValue(in1);
    axisStringsSecondary.get(level).setValue(in1, axisStringsSecondary.get(level).getValue(in2));
    axisStringsSecondary.get(level).setValue(in2, s);

    // Tertiary strings may exist for fewer levels than the other lists, so they are swapped only
    // when this level has them. Secondary strings must exist for every level that is sorted.
    if (level < axisStringsTertiary.size())
      {
        s = axisStringsTertiary.get(level).getValue(in1);
        axisStringsTertiary.get(level).setValue(in1, axisStringsTertiary.get(level).getValue(in2));
        axisStringsTertiary.get(level).setValue(in2, s);
      }
  }

  /**
  * Iterate through the label levels, testing the labels for overlap and modifying
  * the label layout while they overlap
  * @param context
  */
  protected final void analyseAxis(Context context)
  {
    _startLabelLevel = 0;

    _currentLabelLevel = _startLabelLevel - 1;
    _endLabelLevel = labelStrings.size() - 1;

    // The per-level lists are rebuilt on every analysis. Entries left from an earlier pass would
    // shift the level indices.
    _formattedTextLabels.clear();
    _labelAngleIndex.clear();
    _sizeReduction.clear();
    _labelFormattedText.clear();
    _filtering.clear();
    _labelMinDisplacement.clear();
    _labelMaxDisplacement.clear();
    _labelMinDisplacements.clear();
    _labelMaxDisplacements.clear();
    _labelBoundingBoxStartPositions.clear();
    _labelBoundingBoxEndPositions.clear();
    _labelActualSize.clear();
    _labelBackground.clear();
    _labelTextAngles.clear();
    _labelTextHorizontalAlignments.clear();
    _labelTextVerticalAlignments.clear();
    _labelTextJustifications.clear();

    boolean xAligned = false, yAligned = false;
    boolean labelAngleSetByUser = (_labelTextAngle.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
    double labelAngle = 0;
    if (labelAngleSetByUser)
      {
        labelAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue());
      }
    BillboardTextAngleRangeEnum labelRange = getRestrictLabelBillboardTextAngle();

    AxisEnum axis1 = domainAxisToWorkboxAxis(this.getAxis());

    // On the X axis an angle of 0 runs the text along the axle. On the Y axis the meanings of 0
    // and 90 are swapped. On any other axis both flags stay false, which turns wrapping off.
    if (axis1 == AxisEnum.X)
      {
        if (labelAngleSetByUser)
          {
            xAligned = ComparePrecision.reallyIdentical(labelAngle, 0, 1);
            yAligned = ComparePrecision.reallyIdentical(labelAngle, 90, 1);
          }
        else
          {
            xAligned = (labelRange == BillboardTextAngleRangeEnum.ZERO_DEGREE);
            yAligned = (labelRange == BillboardTextAngleRangeEnum.NINETY_DEGREES);
          }
      }
    else
      {
        if (axis1 == AxisEnum.Y)
          {
            if (labelAngleSetByUser)
              {
                xAligned = ComparePrecision.reallyIdentical(labelAngle, 90, 1);
                yAligned = ComparePrecision.reallyIdentical(labelAngle, 0, 1);
              }
            else
              {
                xAligned = (labelRange == BillboardTextAngleRangeEnum.NINETY_DEGREES);
                yAligned = (labelRange == BillboardTextAngleRangeEnum.ZERO_DEGREE);
              }
          }
      }

    // Wrapping is allowed only when labels lie at 0 or 90 degrees to the axle.
    boolean wrap = (_axisLabelLayout.getAllowLabelWrapping() && (yAligned || xAligned));
    labelWrapping = wrap;

    boolean overlap;
    boolean okay;

    while (nextLabelLevel())
      {
        if (isValidToIterate())
          {
            if (wrap)
              {
                // The cache is cleared for each level so that no level reuses wrapped labels from
                // another. It is filled only when labels are yAligned.
                wrapCache.clear();
                if (yAligned)
                  {
                    cacheWrappedLabels();
                  }
              }
            // With wrapping on, the wrapped test runs first, but the overlap result that is kept
            // comes from the second, unwrapped test.
            overlap = testLabelOverlap(context, wrap, false);

            if (wrap){
              overlap = testLabelOverlap(context, false, false);
            }
            okay = true;
            while (overlap)
              {
                okay = modifyLabelLayout();
                if (okay)
                  {
                    overlap = testLabelOverlap(context, false, false);
                  }
                else
                  {
                    // No further layout change is possible, so one final test runs and the loop
                    // ends. okay stays false, which stops the final test below from running a
                    // second time.
                    testLabelOverlap(context, false, true);
                    break;
                  }
              }
            if (_removeBehindAndObscuredLabels || _labelExtents)
              {
                if (okay)
                  testLabelOverlap(context, false, true);
              }
          }
        else
          {
            // A level that is not iterated gets only the final test.
            testLabelOverlap(context, false, true);
          }
      }
  }

  /**
  * Reset the offsets and gaps, set the default axle width and translate the
  * tick mark, label, unit, text and tick line attributes
  * 
  * @param context
  */
  protected final void translateAttributes(Context context)
  {

    // Offsets, gaps and the specified flags are reset so that nothing from an earlier call carries
    // over.
    _yMaxOffset = _xMaxOffset = _yMinOffset = _xMinOffset = 0.0;

    _yMaxGap = _xMaxGap = _yMinGap = _xMinGap = 0.0;

    _labelSpecified = false;
    _majorTickMarkSpecified = false;
    _minorTickMarkSpecified = false;
    _unitSpecified = false;
    _textSpecified = false;
    _majorTickLineSpecified = false;
    _minorTickLineSpecified = false;

    double actualLabelSize;

    // _labelActualSize must hold an entry at _endLabelLevel; with no label levels this index is
    // -1. In billboard font-size mode the size is in points and is converted to workbox units.
    if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
      {
        actualLabelSize = _labelActualSize.get(_endLabelLevel).doubleValue() * _pointToWorkbox;
      }
    else
      {
        actualLabelSize = _labelActualSize.get(_endLabelLevel).doubleValue();
      }

    if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // The default axle width is the smaller of 0.3% of the reference axle length and a quarter
        // of the label size, converted back to points. For example, a length of 10 and a label
        // size of 0.2 give min(0.03, 0.05) = 0.03. Storing it as UNSET keeps it a default, so it
        // is worked out again on the next call.
        _axleWidth.setValue(new Double(Math.min(_referenceAxleLength * 0.003, actualLabelSize * 0.25) / _pointToWorkbox),
                            AttributeSourceModeEnum.UNSET);
      }
    translateMajorTickMarkAttributes();
    translateMinorTickMarkAttributes();
    translateAxisLabelAttributes(context);
    translateAxisUnitAttributes(context);
    translateAxisTextAttributes(context);
    translateMajorTickLineAttributes();
    translateMinorTickLineAttributes();
  }
	private ArrayList<ArrayString> secondaryLabelStrings;

	/**
	 * translateMajorTickMarkAttributes computes the array of major tick marks.
	 */
	protected final void translateMajorTickMarkAttributes() {
		double fontSize;
		double markLength;
		double clearance;
		double labelClearance;
		Object object = null;
		AttributeDouble at;
		int totalMajorTickMarkCount = 0;
		int i, j;
		double bbs, bbe, bblen;
		boolean contains;
		int numLabels;
		int idx[] = new int[2];
		double gap;

		double fontHeight = _labelActualSize.get(_endLabelLevel).doubleValue();
		// The font size units are in points,so convert to workbox units.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
			fontSize = fontHeight * _pointToWorkbox;
		} else {
			fontSize = fontHeight;
		}

		if (_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			// The default length is 0.9 times the font size of the highest label level, in workbox
			// units, so no unit conversion applies.
			_majorTickMarkLength.setValue(new Double(0.9 * fontSize), AttributeSourceModeEnum.UNSET);
			_majorTickMarkActualLength = _majorTickMarkLength.getValue().doubleValue();
		} else {
			_majorTickMarkActualLength = convertToWorkboxUnits(_majorTickMarkLength.getValue().doubleValue(),
					(DimensionUnitsEnum) _majorTickMarkLengthUnits.getValue());
		}
		// The aspect-ratio adjustment applies to both the default and the user-set length.
		_majorTickMarkActualLength = adjustForAspectRatio(_majorTickMarkActualLength);

		// If unset, the major tick width defaults to the axle width and the major tick line width to the major tick width.
		if (_majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			_majorTickMarkWidth.setValue(new Double(_axleWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}
		if (_majorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			_majorTickLineWidth.setValue(new Double(_majorTickMarkWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}

		if (_majorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			// Default clearance is a quarter of the actual tick length; for example, length 0.4
			// gives 0.1.
			_majorTickMarkClearance.setValue(new Double(0.25 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
		}
		clearance = _majorTickMarkClearance.getValue().doubleValue();
		// A default clearance comes from the actual tick length, which is already in workbox units
		// and aspect-adjusted. Only a value the user sets is converted here.
		if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			clearance = adjustForAspectRatio(convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _majorTickMarkClearanceUnits.getValue()));
		}

		IDataMap _colors = null;
		_colors = this._getColorMap();

		// Ticks are built only when some tick element or a color-scaled axle with a color map
		// needs them. Otherwise the data and _majorTickMarkSpecified are left as they were.
		if ((_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && _colors != null)) {
			_majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

			// Size the major tick array.
			if (_hierarchicalScale) {
				int n = 0;

				if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC) {
					// CLASSIC places ticks at the values one level above _endLabelLevel, so
					// labelValues must hold that extra level. Coarse filtering can leave unused
					// slots at the end.
					n = this.labelValues.get(_endLabelLevel + 1).getNumValues();
				} else if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.FENCE) {
					// The field _currentLabelLevel is used as the loop counter here and again
					// below, so its value changes as a side effect of this method.
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						// FENCE allows up to two boundary ticks per label, plus one per secondary
						// value. For example, levels with 3 and 4 labels and 10 secondary values
						// give 2*3 + 2*4 + 10 = 24 slots. Skipped shared boundaries leave trailing
						// null slots, so _majorTickMarkDataCount, not the array length, holds the
						// used count.
						n = n + (2 * (_labelCount.get(_currentLabelLevel)).intValue());
					}
					n = n + this.axisFloatsSecondary.get(0).getNumValues();
				} else {
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						// TABULAR allows two boundary ticks plus one area mark per label, plus the
						// secondary values. For example, 3*3 + 3*4 + 10 = 31 for the levels above.
						n = n + (3 * (_labelCount.get(_currentLabelLevel)).intValue());
					}
					n = n + this.axisFloatsSecondary.get(0).getNumValues();
				}
				_majorTickMarkData = new MajorTickMarkData[n];
			} else {
				int n = 0;
				for (i = _startLabelLevel; i <= _endLabelLevel; i++) {
					n = n + (_labelCount.get(i)).intValue();
				}
				_majorTickMarkData = new MajorTickMarkData[n];
			}

			totalMajorTickMarkCount = 0;
			// Justification picks the side: RIGHT negates the length, LEFT keeps it. Otherwise the
			// tick is shifted back by half its length so it straddles the axle; a length of 4
			// spans -2 to 2.
			if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
				markLength = -_majorTickMarkActualLength;
				gap = 0.0;
			} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
				markLength = _majorTickMarkActualLength;
				gap = 0.0;
			} else {
				markLength = _majorTickMarkActualLength;
				gap = -_majorTickMarkActualLength / 2;
			}

			// Check if the axis is hierarchical or not.
			if (_hierarchicalScale) {
				// Check the type of the hierarchical axis.
				if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC) {
					for (i = 0; i < this.labelValues.get(_endLabelLevel + 1).getNumValues(); i++) {
						// With coarse resolution, find the highest level holding this value and skip the tick
						// if its label is filtered out.
						boolean filtered = false;
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
							boolean found = false;
							// The search runs from the highest level down and the first match
							// wins, so a value present at several levels takes its filter flag
							// from the highest one. A value found at no level is always kept.
							for (int searchLevel = _endLabelLevel; searchLevel >= _startLabelLevel
									&& found == false; searchLevel--) {
								for (j = 0; j < (_labelCount.get(searchLevel)).intValue(); j++) {
									if (ComparePrecision.reallyIdenticalFloat(this.labelValues.get(searchLevel).getValue(j),
											this.labelValues.get(_endLabelLevel + 1).getValue(i), (float) 1.0)) {
										found = true;
										filtered = _filterOutLabels.get(searchLevel)[j];
										break;
									}
								}
							}
						}
						if (!filtered) {
							this._majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
							this._majorTickMarkData[totalMajorTickMarkCount].setValue2(this.labelValues.get(_endLabelLevel + 1).getValue(i));
							this._majorTickMarkData[totalMajorTickMarkCount].setLength(markLength);
							this._majorTickMarkData[totalMajorTickMarkCount].setYOffset(gap);
							this._majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
							this._majorTickMarkData[totalMajorTickMarkCount].setShared(true);
							this._majorTickMarkData[totalMajorTickMarkCount].setInclude(true);
							totalMajorTickMarkCount++;
						}
					}
					// Set the flags which specify whether or not to hide the first/last major tick value.
					for (i = 0; i < totalMajorTickMarkCount; i++) {
						// Suppression goes by position in the kept list, so after coarse filtering
						// it hides the first or last tick actually generated. With a single tick,
						// SUPPRESS_ENDS hides it.
						if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && i == 0)
								|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (i == totalMajorTickMarkCount - 1 || i == 0))
								|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && i == totalMajorTickMarkCount - 1)) {
							this._majorTickMarkData[i].setInclude(false);
						} else {
							this._majorTickMarkData[i].setInclude(true);
						}
					}
				} else {
					int numSecondaryLabels = this.axisFloatsSecondary.get(0).getNumValues();
					// The minor tick length defaults to half the actual major length and is
					// computed only when minor ticks are included.
					if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) {
						if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_minorTickMarkLength.setValue(new Double(0.5 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
							_minorTickMarkActualLength = _minorTickMarkLength.getValue().doubleValue();
						} else {
							_minorTickMarkActualLength = convertToWorkboxUnits(_minorTickMarkLength.getValue().doubleValue(),
									(DimensionUnitsEnum) _minorTickMarkLengthUnits.getValue());
						}
						_minorTickMarkActualLength = adjustForAspectRatio(_minorTickMarkActualLength);
					}

					adjustAxisLabelDisplacements();

					bbs = 0.0;
					bbe = 0.0;

					// Iterate over each label level, from the highest down.
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
						// A missing level ends the method early; the tick count and
						// _majorTickMarkSpecified keep their previous values.
						if (labelsLevel == null) {
							return;
						}
						AxisElementStatusEnum element = labelsLevel.getElement();

						// Skip levels without labels or excluded levels.
						if (this.labelStrings.get(_currentLabelLevel).getNumValues() == 0 || element == AxisElementStatusEnum.EXCLUDE) {
							continue;
						}

						AxisJustificationEnum justification = (AxisJustificationEnum) labelsLevel._getLabelJustification().getValue();

						fontHeight = _labelActualSize.get(_currentLabelLevel).doubleValue();

						if (_textMode.getValue() == TextModeEnum.BILLBOARD
								&& _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
							// The font size units are in points,so convert to workbox units.
							fontSize = fontHeight * _pointToWorkbox;
						} else {
							fontSize = fontHeight;
						}

						// Get the label clearance distance.
						at = labelsLevel._getLabelClearance();

						if (at.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							at.setValue(new Double(0.25 * fontSize), AttributeSourceModeEnum.UNSET);
						}
						labelClearance = at.getValue().doubleValue();
						if (at.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							labelClearance = convertToWorkboxUnits(labelClearance, (DimensionUnitsEnum) labelsLevel._getLabelClearanceUnits().getValue());
						}
						adjustForAspectRatio(labelClearance);

						numLabels = (_labelCount.get(_currentLabelLevel)).intValue();

						// Iterate over each label of the level.
						for (j = 0; j < numLabels; j++) {
							idx[0] = this.axisIntsPrimary.get(_currentLabelLevel).getValue(j);
							idx[1] = this.axisIntsSecondary.get(_currentLabelLevel).getValue(j);

							// Generate a tick at the start and end index of the label, skipping a start index
							// that equals the previous label's end index, and, with coarse resolution, an end
							// index shared with the next label when both labels are filtered out.
							for (i = 0; i < 2; i++) {
								contains = false;
								// Adjacent labels share a boundary tick: a start index equal to
								// the previous label's end index is skipped. For example, labels
								// spanning [0,3] and [3,5] give ticks at indices 0, 3 and 5, not
								// 0, 3, 3 and 5.
								if (j == 0 || i != 0 || idx[i] != this.axisIntsSecondary.get(_currentLabelLevel).getValue(j - 1)) {
									contains = true;
								}
								if (contains) {
									// With coarse resolution, an end index that is also the next
									// label's start index is dropped only when both of those
									// labels are filtered out; if either one is shown, the
									// boundary tick stays.
									if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE && (j < numLabels - 1) && i == 1
											&& idx[i] == this.axisIntsPrimary.get(_currentLabelLevel).getValue(j + 1)) {
										if (this._filterOutLabels.get(_currentLabelLevel)[j]
												&& this._filterOutLabels.get(_currentLabelLevel)[j + 1]) {
											contains = false;
										}
									}
								}

								if (contains) {
									// For X axes the bounding box positions are used as they are;
									// for other directions they are negated. bbs and bbe are not
									// reset per level, so each keeps the last value written on its
									// side.
									if (_direction.getValue() == AxisDirectionEnum.X) {
										bblen = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j]
												- _labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										gap = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										if (justification == AxisJustificationEnum.RIGHT) {
											bbe = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										} else {
											bbs = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										}
									} else {
										gap = -_labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										bblen = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j] - gap;
										if (justification == AxisJustificationEnum.RIGHT) {
											bbe = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										} else {
											bbs = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										}
									}

									_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
									_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(
											idx[i]));
									_majorTickMarkData[totalMajorTickMarkCount].setLength(bblen);
									_majorTickMarkData[totalMajorTickMarkCount].setYOffset(gap);
									_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
									_majorTickMarkData[totalMajorTickMarkCount].setShared(false);

									// Set the flags which specify whether or not to hide the first and/or
									// last major tick value.
									if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && idx[i] == 0)
											|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (idx[i] == numSecondaryLabels - 1 || idx[i] == 0))
											|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && idx[i] == numSecondaryLabels - 1)) {
										this._majorTickMarkData[totalMajorTickMarkCount].setInclude(false);
									} else {
										this._majorTickMarkData[totalMajorTickMarkCount].setInclude(true);
									}

									totalMajorTickMarkCount++;
								} // end contains if
							} // end i loop
						} // end j loop

						// Offset of the label bounding boxes on the justified side.
						double labelEdge;
						if (justification == AxisJustificationEnum.RIGHT) {
							labelEdge = bbe;
						} else {
							labelEdge = bbs;
						}
						// Each level overwrites these offsets, so after the loop they describe the
						// last level processed, _startLabelLevel.
						if (_direction.getValue() == AxisDirectionEnum.X) {
							if (justification == AxisJustificationEnum.RIGHT) {
								this._yMinOffset = bbe;
								this._yMinGap = -clearance;
							} else {
								this._yMaxOffset = bbs;
								this._yMaxGap = clearance;
							}
						} else {
							if (justification == AxisJustificationEnum.RIGHT) {
								this._xMaxOffset = -bbe;
								this._xMaxGap = clearance;
							} else {
								this._xMinOffset = -bbs;
								this._xMinGap = -clearance;
							}
						}

						// Each tabular area mark runs along X. Its value is taken at the label's
						// start index and its length field at its end index, and it sits at the
						// label edge.
						if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR) {
							for (i = 0; i < (_labelCount.get(_currentLabelLevel)).intValue(); i++) {
								_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
								_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(
										this.axisIntsPrimary.get(_currentLabelLevel).getValue(i)));
								_majorTickMarkData[totalMajorTickMarkCount].setLength(this.axisFloatsSecondary.get(0).getValue(
										this.axisIntsSecondary.get(_currentLabelLevel).getValue(i)));
								_majorTickMarkData[totalMajorTickMarkCount].setYOffset(labelEdge);
								_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.X);
								_majorTickMarkData[totalMajorTickMarkCount].setShared(false);
								_majorTickMarkData[totalMajorTickMarkCount].setInclude(true);

								// Compute the number of intermediate colors needed for this area.
								int numIntColors = (this.axisIntsSecondary.get(_currentLabelLevel).getValue(i) - this.axisIntsPrimary
										.get(_currentLabelLevel).getValue(i))
										* (_minorTickMarkFrequency.getValue().intValue() + 1) - 1;
								_majorTickMarkData[totalMajorTickMarkCount].setNumIntermediateColors(numIntColors);

								totalMajorTickMarkCount++;
							}
						}
					} // end level for loop

					// Add the secondary label tick values on the axis.
					for (i = 0; i < numSecondaryLabels; i++) {
						_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
						_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(i));
						_majorTickMarkData[totalMajorTickMarkCount].setLength(0.0);
						_majorTickMarkData[totalMajorTickMarkCount].setYOffset(0.0);
						_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
						_majorTickMarkData[totalMajorTickMarkCount].setShared(true);
						_majorTickMarkData[totalMajorTickMarkCount].setInclude(false);
						totalMajorTickMarkCount++;
					}
				}
			} else {
				// Not hierarchical.
				int m = 0;

				// Iterate over each label level index array.
				for (j = _startLabelLevel; j <= _endLabelLevel; j++) {
					for (i = 0; i < (_labelCount.get(j)).intValue(); i++) {
						// If the resolution is fine,generate the tick. Otherwise generate it only if the
						// label is not filtered out.
						if ((_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE)
								|| !this._filterOutLabels.get(j)[i]) {
							// Only non-hierarchical ticks record their level and label index, so a
							// tick can be traced back to its label.
							_majorTickMarkData[m] = new DiscreteMajorTickMarkData(j, i);
							_majorTickMarkData[m].setValue2(this.labelValues.get(j).getValue(i));
							_majorTickMarkData[m].setLength(markLength);
							_majorTickMarkData[m].setYOffset(gap);
							m++;
						}
					}
				}

				// Set the flags which specify whether or not to hide the first/last major tick value.
				for (i = 0; i < m; i++) {
					if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && i == 0)
							|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (i == m - 1 || i == 0))
							|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && i == m - 1)) {
						this._majorTickMarkData[i].setInclude(false);
					} else {
						this._majorTickMarkData[i].setInclude(true);
					}
				}

				totalMajorTickMarkCount = m;
			}

			// Update the major tick data count with the new size of the major tick data.
			_majorTickMarkDataCount = totalMajorTickMarkCount;

			// Save the gap information for the tick marks.
			if ((_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
					&& (!_hierarchicalScale || _hierarchicalScale && (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC))) {

				if (_direction.getValue() == AxisDirectionEnum.X) {
					if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
						_yMinOffset = -_majorTickMarkActualLength;
						_yMinGap = -clearance;
					} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
						_yMaxOffset = _majorTickMarkActualLength;
						_yMaxGap = clearance;
					} else {
						_yMinOffset = -_majorTickMarkActualLength / 2;
						_yMaxOffset = _majorTickMarkActualLength / 2;
						_yMinGap = -clearance / 2;
						_yMaxGap = clearance / 2;
					}
				} else {
					if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
						_xMaxOffset = _majorTickMarkActualLength;
						_xMaxGap = clearance;
					} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
						_xMinOffset = -_majorTickMarkActualLength;
						_xMinGap = -clearance;
					} else {
						_xMinOffset = -_majorTickMarkActualLength / 2;
						_xMaxOffset = _majorTickMarkActualLength / 2;
						_xMinGap = -clearance / 2;
						_xMaxGap = clearance / 2;
					}
				}
			}

			_majorTickMarkSpecified = true;
		}
	}
    /**
     * Translate minor tick mark attributes to more convenient local variables
     */
    final protected void    translateMinorTickMarkAttributes()
    {
        // With no explicit clearance, it is a quarter of the minor tick length, so a length of 0.4
        // gives 0.1.
        double markerClearanceDefaultFactor = 0.25;

        // compute desired length of tick marks for default case
        if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // set explicit default value
            _minorTickMarkLength.setValue(new Double(0.5 * _majorTickMarkActualLength),
                AttributeSourceModeEnum.UNSET);
            
            // set up local variable
            _minorTickMarkActualLength = _minorTickMarkLength.getValue().doubleValue();
        }
        
        // specified length
        else
        {
            // use user value converted to workbox units
            _minorTickMarkActualLength = convertToWorkboxUnits(
                _minorTickMarkLength.getValue().doubleValue(),
                (DimensionUnitsEnum)_minorTickMarkLengthUnits.getValue());
        }
        
        // adjust tick mark length according to aspect ratio
        _minorTickMarkActualLength = adjustForAspectRatio(_minorTickMarkActualLength);

        // default width of tick mark to half that of major tick mark width
        if (_minorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The major width must already be resolved here; a major width of 2.0 gives a default
            // minor width of 1.0.
            _minorTickMarkWidth.setValue(new Double(0.5 * _majorTickMarkWidth.getValue().doubleValue())
                ,AttributeSourceModeEnum.UNSET);
        }

        // default width of tick line to tick mark width
        if (_minorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // This must run after the minor mark width default, since it copies that value.
            _minorTickLineWidth.setValue(new Double(_minorTickMarkWidth.getValue().doubleValue())
                ,AttributeSourceModeEnum.UNSET);
        }

        // default clearance of tick mark to text
        if (_minorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The default uses the length after conversion and aspect adjustment, so an unset
            // clearance is already in workbox units and skips the conversion below.
            _minorTickMarkClearance.setValue(new Double(
                markerClearanceDefaultFactor * _minorTickMarkActualLength),
                AttributeSourceModeEnum.UNSET);
        }

        // specified amount of clearance between middle of minor tick mark and text string
        double minorTickClearance = _minorTickMarkClearance.getValue().doubleValue();
        
        // convert user-specified values to workbox units
        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // get actual clearance
            minorTickClearance  = convertToWorkboxUnits(
                minorTickClearance,
               (DimensionUnitsEnum)_minorTickMarkClearanceUnits.getValue());

            // adjust for aspect ratio
            minorTickClearance = adjustForAspectRatio(minorTickClearance);
        }

        // alias for color map attribute
        IDataMap dataMap = _getColorMap();
        
        // exit now if minor tick marks and line will not be drawn, or axle color will not be a function of scale values
        if (   _minorTickMarkElement.getValue() != AxisElementStatusEnum.INCLUDE
            && _minorTickLineElement.getValue() != AxisElementStatusEnum.INCLUDE
            && (_axleColorStyle.getValue() != AxisColorStyleEnum.COLOR_SCALE || dataMap == null) )
        {
            // Leaving here also leaves the offsets, the step layout and _minorTickMarkSpecified as
            // they were.
            return;
        }
        
         // compute step based on range and frequency if required
        if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED)
        {
            // at least two major tick marks
            if (_majorTickMarkDataCount > 1)
            {
                // step from interval between first two major tick marks
                _minorTickMarkStep = Math.abs(
                    _majorTickMarkData[1].getValue2() - _majorTickMarkData[0].getValue2())
                    / (_minorTickMarkFrequency.getValue().intValue() + 1);
            }
            else
            {
                // step from interval between default major tick marks
                _minorTickMarkStep = (0.5 * Math.abs(_axleEnd -_axleStart))
                    / (_minorTickMarkFrequency.getValue().intValue() + 1);
            }

            // step style layout
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP);
        }

       
        // number and step style layout
        else
        {
            // number and step style layout
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP);
        }

        // if minor tick marks should appear
        if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // if X axis
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                // if right justified
                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                {
                    // A right-justified tick on an X axis extends to negative y, below the axle.
                    _yMinOffset = Math.min(-_minorTickMarkActualLength, _yMinOffset); 
                    _yMinGap = Math.min(-minorTickClearance, _yMinGap);
                }
                    
                // if left justified
                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                {
                    // A left-justified tick on an X axis extends to positive y.
                    _yMaxOffset = Math.max(_minorTickMarkActualLength, _yMaxOffset);
                    _yMaxGap = Math.max(minorTickClearance, _yMaxGap);
                }

                // if centered justified
                else
                {
                    // A centered tick is split across both sides, so a length of 0.4 reaches from
                    // -0.2 to 0.2.
                    _yMinOffset = Math.min(-_minorTickMarkActualLength / 2.0, _yMinOffset);
                    _yMaxOffset = Math.max(_minorTickMarkActualLength / 2.0, _yMaxOffset);
                    _yMinGap = Math.min(-minorTickClearance / 2.0, _yMinGap);
                    _yMaxGap = Math.max(minorTickClearance / 2.0, _yMaxGap);
                }
            }

            // if y axis
            else
            {
                // if right justified
                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                {
                    // On a Y axis, right justification extends to positive x, the reverse sign of
                    // the X axis case.
                    _xMaxOffset = Math.max(_minorTickMarkActualLength, _xMaxOffset);
                    _xMaxGap = Math.max(minorTickClearance, _xMaxGap);
                }
                    
                // if left justified
                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                {
                    // A left-justified tick on a Y axis extends to negative x.
                    _xMinOffset = Math.min(-_minorTickMarkActualLength, _xMinOffset);
                    _xMinGap = Math.min(-minorTickClearance, _xMinGap);
                }

                // if centered justified
                else
                {
                    _xMinOffset = Math.min(-_minorTickMarkActualLength / 2.0, _xMinOffset);
                    _xMaxOffset = Math.max(_minorTickMarkActualLength / 2.0, _xMaxOffset);
                    _xMinGap = Math.min(-minorTickClearance / 2.0, _xMinGap);
                    _xMaxGap = Math.max(minorTickClearance / 2.0, _xMaxGap);
                }
            }
        }

        // minor tick marks are specified
        _minorTickMarkSpecified = true;
    }

    /**
     * Moves each hierarchical label level outward so it clears the level placed before it, and
     * fills in the per-label bounding box start and end positions. In centered alignment it also
     * updates the per-level displacement lists, and it may set default clearances.
     */
    protected final void adjustAxisLabelDisplacements ()
    {
        // Only hierarchical scales with a non-CLASSIC layout are stacked here; all other cases
        // keep their displacements as they are.
        if (!_hierarchicalScale || _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC)
        {
            return;
        }
        double discreteDisplacementValue = 0.0;
        double val_XMinOffset = _xMinOffset;
        double val_YMinOffset = _yMinOffset;
        double val_XMaxOffset = _xMaxOffset;
        double val_YMaxOffset = _yMaxOffset;
        double val_XMinGap = _xMinGap;
        double val_YMinGap = _yMinGap;
        double val_XMaxGap = _xMaxGap;
        double val_YMaxGap = _yMaxGap;
        double minDisplacementValue = 0.0;
        double maxDisplacementValue = 0.0;
        boolean flg_First = true;

        // Lets find the total number of nodes.
        int totalNodes = 0;
        for (int levelIndex = _startLabelLevel; levelIndex <= _endLabelLevel; levelIndex++)
        {
        	totalNodes += labelStrings.get(levelIndex).getNumValues();
        }
        // Returns when every level in range is empty, before any attribute or list is changed.
        if (totalNodes <= 0)
        {
            return;
        }

        double actualSize = _labelActualSize.get(_startLabelLevel).doubleValue();
        if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
        {
            // In billboard font-size mode the label size is scaled to workbox units, so the
            // clearance derived from it matches the offsets.
            actualSize *= _pointToWorkbox;
        }
        if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // When not set locally, the clearance defaults to a quarter of the start level's label
            // size; for example, size 0.4 gives 0.1. It is stored with UNSET source mode, so it
            // stays a default rather than a local setting.
            _labelClearance.setValue(new Double(0.25 * actualSize), AttributeSourceModeEnum.UNSET);
        }

        double tmpLabelClearance;
        DimensionUnitsEnum tmpLabelClearanceUnits;

        // Current and previous minimum/maximum label ends, one entry per alpha value.
        int alphaTotal = axisFloatsSecondary.get(0).getNumValues();
        // Indexed by the node indices taken from axisIntsPrimary; every such index must be below
        // alphaTotal, the value count of the first secondary float array.
        double[] labelMinEnds = new double[alphaTotal];
        double[] labelMaxEnds = new double[alphaTotal];
        double[] previousLabelMinEnds = new double[alphaTotal];
        double[] previousLabelMaxEnds = new double[alphaTotal];
        int[] nodeIndices = new int[2];

        for (int alphaCount = 0; alphaCount < alphaTotal; alphaCount++)
        {
            labelMinEnds[alphaCount] = 0.0;
            labelMaxEnds[alphaCount] = 0.0;
            previousLabelMinEnds[alphaCount] = 0.0;
            previousLabelMaxEnds[alphaCount] = 0.0;
        }

        // Both centered alignments share one path, in which the level-wide displacement follows
        // the widest label instead of staying fixed.
        int centerStatus = 0;
        if (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE || _labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER)
        {
            centerStatus = 1;
        }
        else
        {
            centerStatus = 0;
        }

        // Levels are walked from the end level back to the start level, and each one is stacked
        // outside the ends reached by the one before. When the loop completes, _currentLabelLevel
        // is left at _startLabelLevel - 1.
        for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--)
        {
            AxisLabelsLevel tmpLevel;
            if ((tmpLevel = getLabelsLevel(_currentLabelLevel)) == null)
                continue;
            AxisElementStatusEnum axisElement = tmpLevel.getElement();
            // Empty and excluded levels leave the running ends unchanged, so the next level stacks
            // on the last one placed.
            if (labelStrings.get(_currentLabelLevel).getNumValues() == 0 || axisElement == AxisElementStatusEnum.EXCLUDE)
            {
                continue;
            }

            actualSize = _labelActualSize.get(_currentLabelLevel).doubleValue();
            if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
            {
                actualSize *= _pointToWorkbox;
            }

            AttributeDouble lblClearance = tmpLevel._getLabelClearance();
            if (lblClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
            	lblClearance.setValue(new Double(0.25 * actualSize), AttributeSourceModeEnum.UNSET);
            }
            tmpLabelClearance = lblClearance.getValue().doubleValue();
            // Only a locally set clearance carries its own units. The default is already in
            // workbox units because actualSize was scaled above.
            if (lblClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                tmpLabelClearanceUnits = (DimensionUnitsEnum) tmpLevel._getLabelClearanceUnits().getValue();
                tmpLabelClearance = convertToWorkboxUnits(tmpLabelClearance, tmpLabelClearanceUnits);
            }
            // Applied in both cases, after any unit conversion.
            tmpLabelClearance = adjustForAspectRatio(tmpLabelClearance);

            AxisJustificationEnum t_AxisJust = (AxisJustificationEnum) tmpLevel._getLabelJustification().getValue();

            int labelCount = _labelCount.get(_currentLabelLevel).intValue();
            for (int i = 0; i < labelCount; i++)
            {
            	// Clears this level's boxes so that entries not reached below read 0.
            	_labelBoundingBoxStartPositions.get(_currentLabelLevel)[i] = 0.0;
            	_labelBoundingBoxEndPositions.get(_currentLabelLevel)[i] = 0.0;
            }

            boolean flg_Done = false;
            boolean flg_Once = true;
            AxisElementData axisElementData = new AxisElementData();

            while (!flg_Done)
            {
            	// nextLabelValue returns true once the level is exhausted. The numbers it yields
            	// are used 1-based, hence valueNumber - 1 below.
            	flg_Done = nextLabelValue(axisElementData);
            	int valueNumber = axisElementData.getNumber();
            	if (flg_Done)
                    break;

                nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(valueNumber - 1);
                nodeIndices[1] = axisIntsSecondary.get(_currentLabelLevel).getValue(valueNumber - 1);

                // Runs only for the first label of the first level that produces one.
                if (flg_Once && flg_First)
                {
                    // The first label starts beyond the minor tick marks.
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                                {
                                    val_YMinOffset = -_minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_YMinOffset = -_minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_YMinOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_YMinOffset = 0.0;
                            }
                        }
                        else
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                                {
                                    val_YMaxOffset = _minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_YMaxOffset = _minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_YMaxOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_YMaxOffset = 0.0;
                            }
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                                {
                                    val_XMaxOffset = _minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_XMaxOffset = _minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_XMaxOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_XMaxOffset = 0.0;
                            }
                        }
                        else
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                                {
                                    val_XMinOffset = -_minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_XMinOffset = -_minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_XMinOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_XMinOffset = 0.0;
                            }
                        }
                    }
                    flg_First = false;
                }

                if (flg_Once)
                {
                    // The ends reached by the previous level become the starting points of this level.
                    if (flg_First == false)
                    {
                        for (int ix = 0; ix < alphaTotal; ix++)
                        {
                            previousLabelMinEnds[ix] = labelMinEnds[ix];
                            previousLabelMaxEnds[ix] = labelMaxEnds[ix];
                        }
                    }
                    flg_Once = false;

                    // Direction and justification pick the side. An X axis moves labels along Y,
                    // toward min for RIGHT and toward max otherwise. Any other direction moves
                    // them along X, toward max for RIGHT and toward min otherwise.
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            // TABULAR adds one more clearance per level as a fixed step; other
                            // layouts use only the continuous placement.
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = -tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            // Puts this level's label so its max edge sits one gap beyond the end
                            // the previous level reached at this node: end + gap - labelMax. The
                            // more negative of this level's clearance and the carried gap is used.
                            // Example: previous end -0.5, clearance 0.1, gap -0.15, labelMax 0.2
                            // gives -0.85; adding labelMin -0.3 puts the min end at -1.15 and the
                            // max edge at -0.65.
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_YMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	// In centered alignment the first label's own displacement
                            	// replaces the level-wide one. This writes into the per-level
                            	// list, so the change remains after the call.
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            minDisplacementValue = val_YMinOffset;
                            // This level's clearance becomes the gap the next outer level must at
                            // least keep.
                            val_YMinGap = -tmpLabelClearance;
                        }
                        else
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            // Mirror of the min side: the label's min edge goes one gap past the
                            // previous max end, using the larger of clearance and carried gap.
                            // Example: end 0.5, clearance 0.1, gap 0.05, labelMin -0.2 gives 0.5 +
                            // 0.1 + 0.2 = 0.8.
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_YMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            maxDisplacementValue = val_YMaxOffset;
                            val_YMaxGap = tmpLabelClearance;
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_XMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            maxDisplacementValue = val_XMaxOffset;
                            val_XMaxGap = tmpLabelClearance;
                        }
                        else
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = -tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_XMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            minDisplacementValue = val_XMinOffset;
                            val_XMinGap = -tmpLabelClearance;
                        }
                    }
                }
                else if (flg_First == false)
                { // Following labels of the same level
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_YMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            // discreteDisplacementValue still holds the value set for the first
                            // label of this level, because it is only assigned in the branch
                            // above.
                            minDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            // Centered: the level-wide displacement moves to whichever label
                            // reaches furthest toward negative, and a label that stays inside
                            // keeps its own end in minDisplacementValue. Uncentered: every label
                            // uses the level-wide displacement.
                            if (centerStatus != 0 && minDisplacementValue < val_YMinOffset)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                minDisplacementValue = val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue
                                        + discreteDisplacementValue;
                            }
                        }
                        else
                        {
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_YMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            maxDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && maxDisplacementValue > val_YMaxOffset)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                maxDisplacementValue = val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue
                                        + discreteDisplacementValue;
                            }
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_XMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            maxDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && maxDisplacementValue > val_XMaxOffset)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                                maxDisplacementValue = val_XMaxOffset;
                            }
                        }
                        else
                        {
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_XMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            minDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && minDisplacementValue < val_XMinOffset)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                                minDisplacementValue = val_XMinOffset;
                            }
                        }
                    }
                }

                // Records how far this label reaches at its node, and starts its bounding box at
                // the end the previous level reached there.
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        labelMinEnds[nodeIndices[0]] = minDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMinEnds[nodeIndices[0]];
                    }
                    else
                    {
                        labelMaxEnds[nodeIndices[0]] = maxDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMaxEnds[nodeIndices[0]];
                    }
                }
                else
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        labelMaxEnds[nodeIndices[0]] = maxDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMaxEnds[nodeIndices[0]];
                    }
                    else
                    {
                        labelMinEnds[nodeIndices[0]] = minDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMinEnds[nodeIndices[0]];
                    }
                }
            }

            //
            // We now group all the nodes in the drill level to appear in the same bounding box dimension.
            int levelLabelCount = _labelCount.get(_currentLabelLevel).intValue();
            if (levelLabelCount > 0)
            {
                double continuousDisplacementValue;
                nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(0);

                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
	                {
	                    // Every node of the level takes the furthest end (the minimum here, the
	                    // maximum on the max side). The next level then starts from one common
	                    // line, and all boxes of this level end there. Example: ends -1.1, -0.9
	                    // and -1.3 all become -1.3.
	                    continuousDisplacementValue = labelMinEnds[nodeIndices[0]];
	                    for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
	                        continuousDisplacementValue = Math.min(continuousDisplacementValue, labelMinEnds[nodeIndices[0]]);
	                    }
	                    for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
	                        labelMinEnds[nodeIndices[0]] = continuousDisplacementValue;
	                        // End positions are indexed by position within the level, while start
	                        // positions above use valueNumber - 1.
	                        _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
	                    }
	                }
                    else
                    {
	                    continuousDisplacementValue = labelMaxEnds[nodeIndices[0]];
	                    for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
	                        continuousDisplacementValue = Math.max(continuousDisplacementValue, labelMaxEnds[nodeIndices[0]]);
	                    }
	                    for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
	                        labelMaxEnds[nodeIndices[0]] = continuousDisplacementValue;
	                        _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
	                    }
                    }
                }
                else
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        continuousDisplacementValue = labelMaxEnds[nodeIndices[0]];
                        for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
                            continuousDisplacementValue = Math.max(continuousDisplacementValue, labelMaxEnds[nodeIndices[0]]);
                        }
                        for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
                            labelMaxEnds[nodeIndices[0]] = continuousDisplacementValue;
                            _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
                        }
                    }
                    else
                    {
                        continuousDisplacementValue = labelMinEnds[nodeIndices[0]];
                        for (int nodeIndex3 = 1; nodeIndex3 < levelLabelCount; nodeIndex3++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex3);
                            continuousDisplacementValue = Math.min(continuousDisplacementValue, labelMinEnds[nodeIndices[0]]);
                        }
                        for (int nodeIndex4 = 0; nodeIndex4 < levelLabelCount; nodeIndex4++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex4);
                            labelMinEnds[nodeIndices[0]] = continuousDisplacementValue;
                            _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex4] = continuousDisplacementValue;
                        }
                    }
                }
            }
        }
    }
  
  protected final void translateAxisLabelAttributes(
    Context context)
  {
    IDataMap colorMap = null;
    // XWALL and YWALL hold 1-based component numbers. Subtracting 1 gives the index into a
    // PointFloat3.
    int ix = AxisBase.XWALL[_wall] - 1;
    int iy = AxisBase.YWALL[_wall] - 1;
    double textSize;
    
    int dim = 1;
    Dimensions dims = new Dimensions(dim);
    ArrayDouble dvalues = new ArrayDouble(dims);
    ArrayColor colors = new ArrayColor(dims);
    AttributeEnum textVerticalAlignment = new AttributeEnum("textVerticalAlignment");
    AttributeEnum textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment");
        
    double labelStart = 0;
    double labexn = 0;
    AxisElementData itemData;
    int labelBin = -1;
    ArrayInt nodeNums = null;
    double labelValue;
    String labelString;
    String labelAltString;
    String labelMapAreaString;
    TextJustificationEnum labelJustification = null;
    AxisJustificationEnum labelAxisJustification = null;
    AxisColorStyleEnum labelColorStyle = null;
    Color textColor = null;
    double textAngle = 0;
    AxisElementEndsEnum labelEnds = null;
    boolean firstLabel;
    boolean firstLevelFlag = true;
    boolean doneLabelData;
    boolean needXmin = false;
    boolean needXmax = false;

    // The color map is fetched up front only for the axis-wide style. Hierarchical levels fetch it
    // lazily when their own style needs it.
    if (_labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
    {
      colorMap = _getColorMap();
    }

    // compute how many nodes at relevant levels
    _labelDataCount = 0;
    // The level count starts at 1 and grows as new levels or angle groups begin.
    _labelLevelCount = 1;
    _labelBoundingBoxes = false;

    int numNodes = 0;
    for (int level = _startLabelLevel; level <= _endLabelLevel; level++)
    {
      numNodes += labelStrings.get(level).getNumValues();
    }

    // Without a hierarchical scale the deepest level's size sets the default clearance. With one,
    // the start level's size sets it, and each level later sets its own.
    double textSizeWb = _labelActualSize.get(_endLabelLevel);
    if (!_hierarchicalScale)
    {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
      {
        textSize = textSizeWb * _pointToWorkbox;
      }
      else
      {
        textSize = textSizeWb;
      }
      if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // The default clearance is a quarter of the text size, e.g. 0.04 gives 0.01. It is stored
        // with source mode UNSET so it stays a default. Being already in workbox units, it is not
        // converted below.
        _labelClearance.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
      }
      if (_labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
        {
          _labelTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
        }
        else if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
        {
          _labelTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
        }
        else
        {
          _labelTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
        }
      }
      labelJustification = (TextJustificationEnum)_labelTextJustification.getValue();
      labelAxisJustification = (AxisJustificationEnum)_labelJustification.getValue();
      labelColorStyle = (AxisColorStyleEnum)_labelColorStyle.getValue();
      textColor = _labelTextColor.getValue();
      textAngle = _labelTextAngle.getValue().doubleValue();
      labelEnds = (AxisElementEndsEnum) _labelEnds.getValue();
    }
    else
    {
      double textSizeWbFirst = _labelActualSize.get(_startLabelLevel);
      if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
      {
        textSize = textSizeWbFirst * _pointToWorkbox;
      }
      else
      {
        textSize = textSizeWbFirst;
      }
      if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        _labelClearance.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
      }

      // Non-classic hierarchical layouts always reset offsets from the tick length. They use
      // bounding boxes whenever any label exists.
      if (_hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC)
      {
        needXmax = true;
        needXmin = true;
        if (numNodes > 0)
        {
          _labelBoundingBoxes = true;
        }
        // displacements are adjusted only when no tick marks, tick lines or colored axle are drawn
        boolean includingTicks = false;
        if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE ||
            _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || 
           (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && _getColorMap() != null))
          includingTicks = true;
        if (includingTicks == false)
          adjustAxisLabelDisplacements();
      }
    }

    // compute sizes that are needed
    double[] xMinsPrimary = null;
    double[] xMaxsPrimary = null;
    int[] xMinMax = null;
    double xMin;
    double xMax;
    int numPrimaryBoxes = 0;
    if (_labelBoundingBoxes)
    {
      // Primary boxes are counted from level 0 of axisFloatsSecondary. Values from axisIntsPrimary
      // index these arrays.
      numPrimaryBoxes = axisFloatsSecondary.get(0).getNumValues();
      xMinsPrimary = new double[numPrimaryBoxes];
      xMaxsPrimary = new double[numPrimaryBoxes];
      xMinMax = new int[2];
    }

    // Boxes from an earlier call are cleared so they cannot be filtered together with this call's
    // boxes.
    _polygonOverlapUtil.clearBoundingBoxes();
    ArrayList<ArrayInt> labelIndices = new ArrayList<ArrayInt>();

    if (numNodes > 0)
    {
      // Slots are allocated for every label at every level, including excluded or skipped levels.
      // Only the first _labelDataCount slots are filled.
      _labelData = new LabelUnitTextData [numNodes];
      for (int i = 0; i < numNodes; i++)
      {
        _labelData[i] = new LabelUnitTextData();
      }

      if (_labelBoundingBoxes)
      {
        for (int i = 0; i < numPrimaryBoxes; i++)
        {
          // Each primary slot's stored edge starts at the axle, so the deepest level's boxes begin
          // at 0.
          xMinsPrimary[i] = 0.0;
          xMaxsPrimary[i] = 0.0;
        }
      }
      
      boolean setAnyAngle = false;
      // Per-label angles and alignments apply only to non-classic hierarchical layouts with an
      // any-angle level alignment. Otherwise one angle and alignment set is used per level.
      if (_hierarchicalScale)
        if (_hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC)
          if ((_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE) || (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.DEPTH_LEVEL_AT_ANY_ANGLE))
            setAnyAngle = true;
      
      int labelDisplayCount = -1;
      // Levels run from the deepest (_endLabelLevel) down to _startLabelLevel, so offsets and gaps
      // build outward in that order. After the loop, _currentLabelLevel holds _startLabelLevel -
      // 1.
      for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--)
      {
        // empty array of indices
        Dimensions zeroDims = new Dimensions(0);
        ArrayPointFloat3 boundingBoxes = new ArrayPointFloat3(zeroDims);
        ArrayInt boundingBoxLabelIndices = new ArrayInt(zeroDims);

        // setup data
        AxisElementStatusEnum labelToUse;
        LabelFilteringEnum hideOverlappping;
        AxisLabelsLevel labelLevel = null;
        if (_hierarchicalScale)
        {
          labelLevel = getLabelsLevel(_currentLabelLevel);
          // A level with no labels-level object is skipped entirely.
          if (labelLevel == null)
            continue;
          labelToUse = labelLevel.getElement();
          hideOverlappping = labelLevel.getFiltering();
        }
        else
        {
          labelToUse = (AxisElementStatusEnum)_labelElement.getValue();
          hideOverlappping = (LabelFilteringEnum)_labelFiltering.getValue();
        }
        // Empty levels are skipped before node indices are fetched, so no label is read for them.
        if (labelStrings.get(_currentLabelLevel).getNumValues() == 0)
          continue;
        if (labelToUse == AxisElementStatusEnum.EXCLUDE)
          continue;

        if (_hierarchicalScale)
        {
          nodeNums = hierarchicalMapInfo.getNodeIndicesAtDepth(_currentLabelLevel);
        }

        textVerticalAlignment.setValue(this._getLabelTextVerticalAlignment());
        textHorizontalAlignment.setValue(this._getLabelTextHorizontalAlignment());
        textSizeWb =  _labelActualSize.get(_currentLabelLevel);
        double clearanceWb;
        AttributeString fontFamily;
        AttributeEnum fontStyle;
        AttributeEnum fontWeight;
        AttributeBoolean underlined;
        AttributeBoolean strikeThrough;
        if (_hierarchicalScale)
        {
          if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
          {
            textSize = textSizeWb * _pointToWorkbox;
          }
          else
          {
            textSize = textSizeWb; 
          }
          AttributeDouble levelOverride = labelLevel._getLabelClearance();
          if (levelOverride.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            levelOverride.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
          }
          clearanceWb = levelOverride.getValue().doubleValue();
          // Only a clearance the user set is converted from its units. The default is already in
          // workbox units. Both cases are aspect-ratio adjusted.
          if (levelOverride.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
          {
            clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) labelLevel._getLabelClearanceUnits().getValue());
          }
          clearanceWb = adjustForAspectRatio(clearanceWb);

          // add overrides
          AttributeEnum labelJustificationOverride = labelLevel._getLabelTextJustification();
          if (labelJustificationOverride.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            if (textHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
            {
              labelJustificationOverride.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            }
            else if (textHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
            {
              labelJustificationOverride.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            }
            else
            {
              labelJustificationOverride.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
            }
          }
          labelJustification = (TextJustificationEnum)labelJustificationOverride.getValue();
          labelAxisJustification = (AxisJustificationEnum)labelLevel._getLabelJustification().getValue();

          labelColorStyle = (AxisColorStyleEnum)labelLevel._getLabelColorStyle().getValue();
          if (labelColorStyle == AxisColorStyleEnum.COLOR_SCALE && colorMap == null)
            colorMap = _getColorMap();
      
          textColor = labelLevel._getLabelTextColor().getValue();
          textAngle = labelLevel._getLabelTextAngle().getValue().doubleValue();
          labelEnds = (AxisElementEndsEnum) labelLevel._getLabelEnds().getValue();
          fontFamily = labelLevel._getLabelFontFamily();
          fontStyle = labelLevel._getLabelFontStyle();
          fontWeight = labelLevel._getLabelFontWeight();
          underlined = labelLevel._getLabelTextUnderlined();
          strikeThrough = labelLevel._getLabelTextStrikeThrough();
        }
        else
        {
          AxisLabelsLevel overrideLevel = getLabelsLevel(_currentLabelLevel);
          // Without a hierarchical scale, a clearance set on a level override still takes
          // precedence over the axis-wide clearance.
          if (overrideLevel != null && overrideLevel._getLabelClearance().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
          {
            clearanceWb = overrideLevel._getLabelClearance().getValue().doubleValue();
            clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) overrideLevel._getLabelClearanceUnits().getValue());
            clearanceWb = adjustForAspectRatio(clearanceWb);
          }
          else
          {
            clearanceWb = _labelClearance.getValue().doubleValue();
            if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
              clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) _labelClearanceUnits.getValue());
            }
            clearanceWb = adjustForAspectRatio(clearanceWb);
          }

          fontFamily = _labelFontFamily;
          fontStyle = _labelFontStyle;
          fontWeight = _labelFontWeight;
          underlined = _labelTextUnderlined;
          strikeThrough = _labelTextStrikeThrough;
        }
        String fontFamilyToUse = fontFamily.getValue();
        FontStyleEnum fontStyleToUse = (FontStyleEnum) fontStyle.getValue();
        FontWeightEnum fontWeightToUse = (FontWeightEnum) fontWeight.getValue();
        boolean underlinedToUse = underlined.getValue().booleanValue();
        boolean strikeThroughToUse = strikeThrough.getValue().booleanValue();

        // get label colors
        boolean textColors = true;
        // A color scale without a color map falls back to the plain text color.
        if (labelColorStyle == AxisColorStyleEnum.COLOR_SCALE &&
            colorMap != null)
        {
          textColors = false;
        }

        firstLabel = true;
        doneLabelData = false;
        itemData = new AxisElementData();
        double labelAngle = 0;
        while (doneLabelData == false)
        {
          // nextLabelValue returns true once values are exhausted. The item read on that final
          // call is discarded.
          doneLabelData = nextLabelValue(itemData);
          labelBin = itemData.getIndex();
          labelValue = itemData.getValue();
          labelString = itemData.getString();
          labelAltString = itemData.getFullString();
          labelMapAreaString = itemData.getImageMapArea();

          if (doneLabelData)
            break;

          // labelDisplayCount starts at -1 and runs across all levels, so labels of every level
          // are packed into one array with the first at index 0. It can never exceed numNodes - 1,
          // because each level yields at most its label count.
          labelDisplayCount++;
          if (_labelBoundingBoxes)
          {
            // Bins are 1-based, so labelBin - 1 indexes every per-level array.
            int primaryOffset = labelBin - 1;
            xMinMax[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(primaryOffset);
            xMinMax[1] = axisIntsSecondary.get(_currentLabelLevel).getValue(primaryOffset);
          }

          // Level placement happens once per level, at its first label. The level is stacked
          // outward from the edge left by the previous, deeper level. Example on the min side:
          // offset 0, clearance 0.01, gap 0, max displacement 0.02 and min displacement -0.02 give
          // labelStart = 0 + min(-0.01, 0) - 0.02 = -0.03, and the new edge is -0.02 + -0.03 =
          // -0.05.
          if (firstLabel)
          {           
            firstLabel = false;
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                // The offset is reset from the minor tick length only for the first level placed
                // in a non-classic hierarchical layout. Otherwise the offset continues from its
                // current field value. A RIGHT-justified minor tick of length 0.02 starts the min
                // side at -0.02, and a CENTER one at -0.01.
                if (needXmin)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                    {
                      _yMinOffset = -_minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _yMinOffset = -_minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _yMinOffset = 0;
                    }
                  }
                  else
                  {
                    _yMinOffset = 0;
                  }
                  needXmin = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = -clearanceWb;
                // A gap more negative than -clearance widens the space. The gap left after this
                // level is -clearance for hierarchical scales or the start level, and 0 otherwise.
                labelStart = _yMinOffset + Math.min(-clearanceWb, _yMinGap) - _labelMaxDisplacement.get(_currentLabelLevel);
                _yMinOffset = _labelMinDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _yMinGap = -clearanceWb;
                else
                  _yMinGap = 0;
              }
              else
              {
                if (needXmax)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                    {
                      _yMaxOffset = _minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _yMaxOffset = _minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _yMaxOffset = 0;
                    }
                  }
                  else
                  {
                    _yMaxOffset = 0;
                  }
                  needXmax = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = clearanceWb;
                labelStart = _yMaxOffset + Math.max(clearanceWb, _yMaxGap) - _labelMinDisplacement.get(_currentLabelLevel);
                _yMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _yMaxGap = clearanceWb;
                else
                  _yMaxGap = 0;
              }
            }
            else
            {
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                if (needXmax)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                    {
                      _xMaxOffset = _minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _xMaxOffset = _minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _xMaxOffset = 0;
                    }
                  }
                  else
                  {
                    _xMaxOffset = 0;
                  }
                  needXmax = false; 
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = clearanceWb;
                labelStart = _xMaxOffset + Math.max(clearanceWb, _xMaxGap) - _labelMinDisplacement.get(_currentLabelLevel);
                _xMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _xMaxGap = clearanceWb;
                else
                  _xMaxGap = 0;
              }
              else
              {
                if (needXmin)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                    {
                      _xMinOffset = -_minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _xMinOffset = -_minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _xMinOffset = 0;
                    }
                  }
                  else
                  {
                    _xMinOffset = 0;
                  }
                  needXmin = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = -clearanceWb;
                labelStart = _xMinOffset + Math.min(-clearanceWb, _xMinGap) - _labelMaxDisplacement.get(_currentLabelLevel);
                _xMinOffset = _labelMinDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _xMinGap = -clearanceWb;
                else
                  _xMinGap = 0;
              }
            }

            // The first label of the first level drawn does not start a new level. The first label
            // of each later level does, and increments _labelLevelCount.
            if (firstLevelFlag)
            {
              firstLevelFlag = false;
              _labelData [labelDisplayCount].setNextLevel(false);
            }
            else
            {
              _labelLevelCount++;
              _labelData [labelDisplayCount].setNextLevel(true);
            }
            if (setAnyAngle)
            {
              labelAngle = _labelTextAngles.get(_currentLabelLevel)[labelBin - 1];
            }
          }
          else
          {
            if (setAnyAngle)
            {
              // With any-angle alignment, a change of angle within a level also starts a new
              // group, counted like a new level.
              if (ComparePrecision.reallyIdentical(labelAngle, _labelTextAngles.get(_currentLabelLevel)[labelBin -1], 1.0) == false)
              {
                _labelLevelCount++;
                _labelData [labelDisplayCount].setNextLevel(true);
                labelAngle = _labelTextAngles.get(_currentLabelLevel)[labelBin -1];
              }
              else
              {
                _labelData [labelDisplayCount].setNextLevel(false);
              }
            }
            else
            {
              _labelData [labelDisplayCount].setNextLevel(false);
            }
          }

          if (_labelBoundingBoxes)
          {
            // Centered alignment replaces labelStart for each label with a midpoint. Example: end
            // -0.10, start -0.04 and displacement -0.01 give .5 * (-0.10 - 0.04 + 0.01) = -0.065.
            // The offset field keeps the end position of the last label processed.
            if ((_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER) || (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE))
            {
              if (_direction.getValue() == AxisDirectionEnum.X)
              {
                if (labelAxisJustification == AxisJustificationEnum.RIGHT)
                {
                  double currentDisplacementMin = _labelMinDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _yMinOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_yMinOffset + currentStartPositionRight - currentDisplacementMin);
                }
                else
                {
                  double currentDisplacementMax = _labelMaxDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _yMaxOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_yMaxOffset + currentStartPositionRight - currentDisplacementMax);
                }
              }
              else
              {
                if (labelAxisJustification == AxisJustificationEnum.RIGHT)
                {
                  double currentDisplacementMax = _labelMaxDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _xMaxOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_xMaxOffset + currentStartPositionRight - currentDisplacementMax);
                }
                else
                {
                  double currentDisplacementMin = _labelMinDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _xMinOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_xMinOffset + currentStartPositionRight - currentDisplacementMin);
                }
              }
            }
          }
         
          // set data 
          if (textColors)
          {
            _labelData[labelDisplayCount].setColor(textColor);
            _labelData[labelDisplayCount].setNull(false);
          }
          else
          {
            java.awt.Color mappedColor = null;
            dvalues.setValue(0, AxisValueToColorMapInputDoubleValue(labelValue));
            // One value is mapped at a time through the reused one-element array. A missing null
            // mask means the color is not null.
            ArrayResult results = colorMap.mapValues(dvalues, null);
            NullMask nm = results.getNullMask();
            colors = (ArrayColor)results.getArray();
            mappedColor = colors.getValue(0);
            _labelData[labelDisplayCount].setColor(mappedColor);
            if (nm != null)
            {
              _labelData[labelDisplayCount].setNull(nm.getNull(0));
            }
            else
            {
              _labelData[labelDisplayCount].setNull(false);
            }
          }
          if (setAnyAngle)
          {
            _labelData[labelDisplayCount].setRelativeAngle(_labelTextAngles.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextHorizontalAlignment(_labelTextHorizontalAlignments.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextVerticalAlignment(_labelTextVerticalAlignments.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextJustification(_labelTextJustifications.get(_currentLabelLevel)[labelBin -1]);
          }
          else
          {
            _labelData[labelDisplayCount].setRelativeAngle(textAngle);
            _labelData[labelDisplayCount].setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorizontalAlignment.getValue());
            _labelData[labelDisplayCount].setTextVerticalAlignment((TextVerticalAlignmentEnum)textVerticalAlignment.getValue());
            _labelData[labelDisplayCount].setTextJustification(labelJustification);
          }
          _labelData[labelDisplayCount].setSize(textSizeWb);
          _labelData[labelDisplayCount].setFontFamily(fontFamilyToUse);
          _labelData[labelDisplayCount].setFontStyle(fontStyleToUse);
          _labelData[labelDisplayCount].setFontWeight(fontWeightToUse);
          _labelData[labelDisplayCount].setTextUnderlined(underlinedToUse);
          _labelData[labelDisplayCount].setTextStrikeThrough(strikeThroughToUse);
          _labelData[labelDisplayCount].setElement(AxisElementEnum.LABEL);
          // Hierarchical labels are identified by tree node index and flat labels by bin index.
          if (_hierarchicalScale && nodeNums != null)
            _labelData[labelDisplayCount].setNodeIndex(nodeNums.getValue(labelBin - 1));
          else
            _labelData[labelDisplayCount].setBinIndex(labelBin - 1);
          // Bin 1 is the first label of this level and a bin equal to the level's label count is
          // the last. Only those can be suppressed.
          if ((labelEnds == AxisElementEndsEnum.SUPPRESS_FIRST) && (labelBin == 1))
            _labelData[labelDisplayCount].setInclude(false);
          else if ((labelEnds == AxisElementEndsEnum.SUPPRESS_ENDS) && ((labelBin == labelStrings.get(_currentLabelLevel).getNumValues()) || (labelBin == 1)))
            _labelData[labelDisplayCount].setInclude(false);
          else if ((labelEnds == AxisElementEndsEnum.SUPPRESS_LAST) && (labelBin == labelStrings.get(_currentLabelLevel).getNumValues()))
            _labelData[labelDisplayCount].setInclude(false);
          else
            _labelData[labelDisplayCount].setInclude(true);
          
          _labelData[labelDisplayCount].setLevel(_currentLabelLevel);
          _labelData[labelDisplayCount].setFormattedText(_labelFormattedText.get(_currentLabelLevel));
          // This is the label's distance along the axle from its start. The variable is reused
          // further down as the far edge of the bounding box.
          labexn = labelValue - _axleStart;
          _labelData[labelDisplayCount].setString(labelString);
          _labelData[labelDisplayCount].setFullString(labelAltString);
          _labelData[labelDisplayCount].setImageMapArea(labelMapAreaString);
          double x;
          double y;
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            x = _xStart + labexn;
            y = _yStart + labelStart;
          }
          else
          {
            x = _xStart + labelStart;
            y = _yStart + labexn;
          }
          // An affine map takes axis-plane (x, y) into the output coordinates, using x * a + y * b
          // + c per component.
          _labelData[labelDisplayCount].setX(x * _a1 + y * _b1 + _c1);
          _labelData[labelDisplayCount].setY(x * _a2 + y * _b2 + _c2);

          if (_labelBoundingBoxes)
          {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
              // The box spans the primary range xMinMax[0]..xMinMax[1] along the axis. Across the
              // axis it runs from the edge stored for that primary slot to the current offset.
              // Storing the current offset afterwards makes the next level's box start where this
              // one ended.
              xMin = _xStart + axisFloatsSecondary.get(0).getValue(xMinMax[0]) - _axleStart;
              xMax = _xStart + axisFloatsSecondary.get(0).getValue(xMinMax[1]) - _axleStart;
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                y = _yStart + xMinsPrimary[xMinMax[0]];
                xMinsPrimary[xMinMax[0]] = _yMinOffset;
                labexn = _yStart + xMinsPrimary[xMinMax[0]];
              }
              else
              {
                y = _yStart + xMaxsPrimary[xMinMax[0]];
                xMaxsPrimary[xMinMax[0]] = _yMaxOffset;
                labexn = _yStart + xMaxsPrimary[xMinMax[0]];
              }
            }
            else
            {
              y = _yStart + axisFloatsSecondary.get(0).getValue(xMinMax[0]) - _axleStart;
              labexn = _yStart + axisFloatsSecondary.get(0).getValue(xMinMax[1]) - _axleStart;
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                xMin = _xStart + xMaxsPrimary[xMinMax[0]];
                xMaxsPrimary[xMinMax[0]] = _xMaxOffset;
                xMax = _xStart + xMaxsPrimary[xMinMax[0]];  
              }
              else
              {
                xMin = _xStart + xMinsPrimary[xMinMax[0]];
                xMinsPrimary[xMinMax[0]] = _xMinOffset;
                xMax = _xStart + xMinsPrimary[xMinMax[0]];
              }
            }
            // The corners are written in order (xMin,y), (xMax,y), (xMax,far), (xMin,far), giving
            // one consistent winding.
            _labelData[labelDisplayCount].setXBoundingVertex(0, (float)(xMin * _a1 + y * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(0, (float)(xMin * _a2 + y * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(1, (float)(xMax * _a1 + y * _b1+ _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(1, (float)(xMax * _a2 + y * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(2, (float)(xMax * _a1 + labexn * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(2, (float)(xMax * _a2 + labexn * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(3, (float)(xMin * _a1 + labexn * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(3, (float)(xMin * _a2 + labexn * _b2+ _c2));
          }

          // Only included labels get background corners or enter overlap filtering. Corners are
          // shifted across the axis by labelStart.
          if ((_labelExtents) || (_removeBehindAndObscuredLabels))
          {
            if (_labelData[labelDisplayCount].isInclude())
            {              
              // get extents, generate 3D rectangle, add rectangle to list
              for (int i = 0; i < 4; i++)
              {
                PointFloat3 cornerPt = new PointFloat3(_labelBackground.get(_currentLabelLevel)[labelBin -1].getValue(i));
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                  cornerPt.setValue(iy, (float) labelStart + cornerPt.getValue(iy));
                }
                else
                {
                  cornerPt.setValue(ix, (float) labelStart + cornerPt.getValue(ix));
                }
                if (_labelExtents)
                {
                  _labelData[labelDisplayCount].setXBackgroundVertex(i, cornerPt.getValue(0));
                  _labelData[labelDisplayCount].setYBackgroundVertex(i, cornerPt.getValue(1));
                  _labelData[labelDisplayCount].setZBackgroundVertex(i, cornerPt.getValue(2));
                }
                if (_removeBehindAndObscuredLabels)
                {
                  boundingBoxes.pushBack(cornerPt);
                }
              }
              if (_removeBehindAndObscuredLabels)
              {          
                // Each included label pushes four corners and one _labelData index. Box j of this
                // level therefore maps back through labelIndices.get(i).getValue(j).
                boundingBoxLabelIndices.pushBack(labelDisplayCount);
              }
            }
          }
        }

        if (_removeBehindAndObscuredLabels)
        {
          // project the bounding boxes to the window and add them for overlap filtering
          _polygonOverlapUtil.projectWorldCoordinatesToWindow(context, _matrix.getMatrix(), boundingBoxes);     
          _polygonOverlapUtil.addBoundingBoxes(boundingBoxes, hideOverlappping);
          labelIndices.add(boundingBoxLabelIndices);
        }
        // _labelDataCount is updated after each level, so it always equals the number of filled
        // slots.
        _labelDataCount = labelDisplayCount + 1;
      } // end for
 
      // now do final checking and setting exclusion
      if (_removeBehindAndObscuredLabels)
      {
        // Filtering runs once, after every level's boxes have been added.
        _polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
        ArrayList<boolean[]> filterOutBoundingBoxes =  _polygonOverlapUtil.getFilterOutBoundingBoxes();
        // List i matches the i-th addBoundingBoxes call. That includes only levels that reached
        // it, in deepest-first order, so labelIndices lines up with it.
        for (int i = 0; i < filterOutBoundingBoxes.size(); i++)
        {
          for( int j = 0; j < labelIndices.get(i).getNumValues(); j++)
          {
            if (filterOutBoundingBoxes.get(i)[j])
            {
              _labelData[labelIndices.get(i).getValue(j)].setInclude(false);
            }
          }
        }
      } // filtering
      // The labels are marked specified only when at least one label slot was created.
      _labelSpecified = true;
    }// end if numNodes > 0
  }


/**
 * Builds the single unit text record in _unitData[0] and fills in defaults for unit attributes
 * that are not set locally. _unitDataCount ends at 1 only when the unit element is included and
 * the text is non-null and non-empty; otherwise it stays 0.
 */
protected final void translateAxisUnitAttributes(Context context)
	{
		int startIndex;
		double labels_clearance;
		double xval;
		double yval;
		double size;
		double scaledSize;
		Dimensions dims;
		ArrayDouble posvals;
		ArrayColor colorvals;
		double[] baseline;
		double[] up;
		double angle;
		PointFloat3 bl;
		PointFloat3 up1;
		PointFloat3 pos1;
		ArrayPointFloat3 extents;
		double min_y;
		double max_y;
		double min_x;
		double max_x;
		double offset;
		double newXval;
		double newYval;
		double xOffset;
		double yOffset;
		double wxval;
		double wyval;
		int i;
		ArrayResult cmapRslt;
		NullMask nullMask;
		java.awt.Color txt_color;
		int xaxis;
		int yaxis;
		int zaxis;
		double leftCnrX;
		double leftCnrY;
		double rightCnrX;
		double rightCnrY;
		double clearance;
		IDataMap cmap;
		AttributeEnum text_vertical_alignment;
		AttributeEnum text_horizontal_alignment;
		FontStyleEnum fstyle;
		FontWeightEnum fweight;
		boolean underlined;
		boolean strikethrough;
		String ffamily;

		cmap = null;

		// If no level in the range is included, the start level is still used.
		startIndex = _startLabelLevel;

		if (_hierarchicalScale)
		{
			// label size is taken from the first included level
			for (i=_startLabelLevel;i<=_endLabelLevel;i++)
			{
				AxisLabelsLevel labelsLevel = null;

				labelsLevel = getLabelsLevel(i);
				if (labelsLevel != null)
				{
					if (labelsLevel.getElement() == AxisElementStatusEnum.INCLUDE)
					{
						startIndex = i;
						break;
					}
				}
			}
		}

		// _labelActualSize must hold an entry for startIndex.
		size = _labelActualSize.get(startIndex).doubleValue();
		
		// The point size is converted to workbox units only for billboard text in font-size mode.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			scaledSize = size * _pointToWorkbox;
		else
			scaledSize = size;

		xaxis = XWALL[_wall] - 1;
		yaxis = YWALL[_wall] - 1;
		zaxis = ZWALL[_wall] - 1;

		dims = new Dimensions(1);
		posvals = new ArrayDouble(dims);
		colorvals = new ArrayColor(dims);

		text_vertical_alignment = new AttributeEnum("textVerticalAlignment");
		text_horizontal_alignment = new AttributeEnum("textHorizontalAlignment");
		xOffset = 0.0;
		yOffset = 0.0;

		// get the color map
		if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
		{
			cmap = _getColorMap();
		}

		// Defaults are stored with source mode UNSET, so they are not treated as explicit
		// settings.
		if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			_unitSize.setValue(new Double(size), AttributeSourceModeEnum.UNSET);
		}
		if (_unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// The default clearance is a quarter of the unit size. Example: size 12 gives 3,
			// multiplied by _pointToWorkbox in billboard font-size mode.
			if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
				_unitClearance.setValue(new Double(0.25 * _unitSize.getValue().doubleValue() * _pointToWorkbox), AttributeSourceModeEnum.UNSET);
			else
				_unitClearance.setValue(new Double(0.25 * _unitSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}
		if (_unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Justification follows horizontal alignment: LEFT to START, RIGHT to END, anything
			// else to MIDDLE.
			if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
				_unitTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
			else if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
				_unitTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
			else
				_unitTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
		}

		// Unit-specific font attributes override the axis-wide ones only when set locally.
		if (_unitFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			ffamily = _unitFontFamily.getValue();
		else
			ffamily = _fontFamily.getValue();

		if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			fstyle = (FontStyleEnum) _unitFontStyle.getValue();
		else
			fstyle = (FontStyleEnum) _fontStyle.getValue();

		if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			fweight = (FontWeightEnum) _unitFontWeight.getValue();
		else
			fweight = (FontWeightEnum) _fontWeight.getValue();

		if (_unitTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			underlined = _unitTextUnderlined.getValue().booleanValue();
		else
			underlined = _textUnderlined.getValue().booleanValue();

		if (_unitTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			strikethrough = _unitTextStrikeThrough.getValue().booleanValue();
		else
			strikethrough = _textStrikeThrough.getValue().booleanValue();

		// Reset first, so that an excluded unit or empty text leaves no stale record counted.
		_unitDataCount = 0;

		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE)
		{
			// Explicit _unitText takes precedence over defaultUnitText.
			if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || defaultUnitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				_unitData = new LabelUnitTextData[1];

				_unitData[0] = new LabelUnitTextData();
				if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					_unitData[0].setString(_unitText.getValue());
				else
					_unitData[0].setString(defaultUnitText.getValue());
				_unitData[0].setFullString(_unitData[0].getString());
				if ( _unitData[0].getString() != null)
				{
					if (_unitData[0].getString().length() > 0)
					{
						_unitFormattedText = hasFormattingTags(_unitData[0].getString());

						text_vertical_alignment.setValue(_unitTextVerticalAlignment.getValue());
						text_horizontal_alignment.setValue(_unitTextHorizontalAlignment.getValue());

						_unitData[0].setRelativeAngle(_unitTextAngle.getValue().doubleValue());

						_unitData[0].setSize(_unitSize.getValue().doubleValue());

						_unitData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum) text_horizontal_alignment.getValue());
						_unitData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum) text_vertical_alignment.getValue());

						_unitData[0].setTextJustification((TextJustificationEnum) _unitTextJustification.getValue());

						_unitData[0].setFontFamily(ffamily);
						_unitData[0].setFontStyle(fstyle);
						_unitData[0].setFontWeight(fweight);

						_unitData[0].setTextUnderlined(underlined);
						_unitData[0].setTextStrikeThrough(strikethrough);

						_unitData[0].setElement(AxisElementEnum.UNIT);
						_unitData[0].setInclude(true);
						_unitData[0].setFormattedText(_unitFormattedText);

						// set the unit position unless it has been set explicitely
						if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() == AxisDirectionEnum.X)
								xval = _xStart + _axleLength/2.0;
							else
								xval = _xStart;
						}
						else
							xval = _unitXPosition.getValue().doubleValue();

						if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() == AxisDirectionEnum.X)
								yval = _yStart;
							else
								yval = _yEnd;
						}
						else
							yval = _unitYPosition.getValue().doubleValue();

						// get the unit geometry if needed
						if (_unitExtents || (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||  _unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
						{
							labels_clearance = _labelClearance.getValue().doubleValue();
							// Only an explicitly set clearance is converted; the default is
							// already in workbox units.
							if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
								labels_clearance = convertToWorkboxUnits(labels_clearance, (DimensionUnitsEnum) _labelClearanceUnits.getValue());

							if (_hierarchicalScale)
							{
								AxisLabelsLevel labelsLevel = null;

								labelsLevel = getLabelsLevel(startIndex);
								if (labelsLevel != null)
								{
									labels_clearance = labelsLevel.getClearance();
								}

								if (labelsLevel._getLabelClearance().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
									labels_clearance = convertToWorkboxUnits(labels_clearance, (DimensionUnitsEnum) labelsLevel._getLabelClearanceUnits().getValue());
							}

							// set up for finding out where justification point is, if
							// unit position is not explicitely defined, and determining extents
							baseline = new double[3];
							up = new double[3];

							// The output angle is added so the orientation matches how the axis is
							// drawn.
							angle = _unitTextAngle.getValue().doubleValue() + _outputAngle;
							this.evaluateTextOrientationAlignment(angle, up, baseline, text_horizontal_alignment, text_vertical_alignment);

							bl =new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
							up1 =new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

							// Coordinates are placed on the wall's own axes, with the plane level
							// on the third.
							pos1 = new PointFloat3(0.0f, 0.0f, 0.0f);
							pos1.setValue(xaxis, (float) xval);
							pos1.setValue(yaxis, (float) yval);
							pos1.setValue(zaxis, (float) _planeLevel);

							// Font state is restored in finally so the extent query cannot leave
							// altered attributes in the context, even if it throws.
							context.saveFontAttributes();

							try
							{
							  // get the extents
							  context.setTextVerticalAlignment((TextVerticalAlignmentEnum) text_vertical_alignment.getValue());
							  context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) text_horizontal_alignment.getValue());
							  setTextAttributesToContext(context, AxisElementEnum.UNIT, 0, _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextUnderlined, _unitTextStrikeThrough, _textMode, angle);
							  // Baseline and up vectors are set only for non-billboard text.
							  if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							  {
								  if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
									  context.setFontSize(_unitSize.getValue().doubleValue());
								  else
									  context.setTextScale(_unitSize.getValue().doubleValue());
							  }
							  else
							  {
								  context.setTextScale(_unitSize.getValue().doubleValue());
							  context.setTextBaselineVector(bl);
							  context.setTextUpVector(up1);
							  }
	
							  // Returns four corner points, which the loops below rely on.
							  extents = context.getTextExtents(_unitData[0].getString(), _unitFormattedText, pos1, null);
	
							  if (_unitExtents)
							  {
								  for (i=0;i<4;i++)
								  {
									  _unitData[0].setXBackgroundVertex(i, extents.getValue(i).getValue(0));
									  _unitData[0].setYBackgroundVertex(i, extents.getValue(i).getValue(1));
									  _unitData[0].setZBackgroundVertex(i, extents.getValue(i).getValue(2));
								  }
							  }
							}
							finally
							{
							  context.restoreFontAttributes();
							}

							// Billboard extents are rebuilt from the anchor, alignment and angle.
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
								this.buildAxisTextExtents(pos1, _unitData[0].getTextHorizontalAlignment(), _unitData[0].getTextVerticalAlignment(), angle, _planeLevel, extents);
	
							// bounds of the text extents
							min_y = extents.getValue(0).getValue(yaxis);
							max_y = min_y;
							min_x = extents.getValue(0).getValue(xaxis);
							max_x = min_x;
							for (i=1;i<4;i++)
							{
								min_y = Math.min(min_y, extents.getValue(i).getValue(yaxis));
								max_y = Math.max(max_y, extents.getValue(i).getValue(yaxis));
								min_x = Math.min(min_x, extents.getValue(i).getValue(xaxis));
								max_x = Math.max(max_x, extents.getValue(i).getValue(xaxis));
							}

							// corners of text box relative to the text position
							leftCnrX = min_x - xval;
							leftCnrY = min_y - yval;

							rightCnrX = max_x - xval;
							rightCnrY = max_y - yval;

							clearance = _unitClearance.getValue().doubleValue();
							if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
								clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _unitClearanceUnits.getValue());

							if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								if (_direction.getValue() == AxisDirectionEnum.X)
								{
									newXval = _xStart + _axleLength/2.0;
									xOffset = newXval - xval;
									xval = newXval;
								}
								else
								{
									if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// Places the unit past the tick marks, twice the larger
										// clearance, and the label size, so the left edge of the
										// text clears the labels. Example: _xStart 0, tick length
										// 0.1, clearances 0.05/0.02, scaledSize 0.3, leftCnrX -0.2
										// gives 0.7, with the left edge at 0.5.
										newXval = _xStart + _majorTickMarkActualLength + 2.0*Math.max(labels_clearance, clearance) + scaledSize - leftCnrX;
										xOffset = newXval - xval;
										xval = newXval;
									}
									else
									{
										newXval = _xStart -_majorTickMarkActualLength - 2.0*Math.max(labels_clearance, clearance) - scaledSize - rightCnrX;
										xOffset = newXval - xval;
										xval = newXval;
									}
								}

								_unitXPosition.setValue(new Double(xval), AttributeSourceModeEnum.UNSET);
							}

							if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								if (_direction.getValue() == AxisDirectionEnum.X)
								{
									if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// Stacks the unit below whatever is already below an X
										// axis. _yMinOffset is the lowest extent used so far, and
										// the larger of the previous gap and this clearance is
										// applied. Example: _yMinOffset -0.4, _yMinGap -0.05,
										// clearance 0.1, rightCnrY 0.03 gives offset -0.53, so the
										// top of the box sits at -0.5. The new bottom is then
										// recorded for the next element.
										offset = _yMinOffset + Math.min(_yMinGap, -clearance) - rightCnrY;
										newYval = _yStart + offset;
										yOffset = newYval - yval;
										yval = newYval;
										_yMinOffset = leftCnrY + offset;
										_yMinGap = -clearance;
									}
									else
									{
										// Mirror of the case above: the unit is stacked above
										// _yMaxOffset, and the top of this box becomes the new
										// _yMaxOffset.
										offset = _yMaxOffset + Math.max(_yMinGap, clearance) - leftCnrY;
										newYval = _yStart + offset;
										yOffset = newYval - yval;
										yval = newYval;
										_yMaxOffset = rightCnrY + offset;
										_yMaxGap = clearance;
									}
								}
								else
								{
									// Billboard text on the negative side of the plane is offset
									// by its top edge instead of its bottom.
									if (_textMode.getValue() == TextModeEnum.BILLBOARD)
									{
										if (_yPlane < 0)
											offset = rightCnrY;
										else
											offset = -leftCnrY;
									}
									else
										offset = -leftCnrY;
									// Places the unit beyond the axis end, past the label size and
									// the larger clearance.
									newYval = _yEnd + scaledSize + Math.max(labels_clearance, clearance) + offset;
									yOffset = newYval - yval;
									yval = newYval;
								}
								_unitYPosition.setValue(new Double(yval), AttributeSourceModeEnum.UNSET);
							}

							// The extents were measured at the first position, so they are shifted
							// by the same offsets along the wall's x and y axes to match the final
							// position.
							if (_unitExtents)
							{
								for (i=0;i<4;i++)
								{
									float x = _unitData[0].getXBackgroundVertex(i);
									float y = _unitData[0].getYBackgroundVertex(i);
									float z = _unitData[0].getZBackgroundVertex(i);
									PointFloat3 pos = new PointFloat3(x, y, z);

									if (xaxis == 0)
										pos.setValue(xaxis, x + (float) xOffset);
									else if (xaxis == 1)
										pos.setValue(xaxis, y + (float) xOffset);
									else if (xaxis == 2)
										pos.setValue(xaxis, z + (float) xOffset);
									if (yaxis == 0)
										pos.setValue(yaxis, x + (float) yOffset);
									else if (yaxis == 1)
										pos.setValue(yaxis, y + (float) yOffset);
									else if (yaxis == 2)
										pos.setValue(yaxis, z + (float) yOffset);
	
									_unitData[0].setXBackgroundVertex(i, pos.getValue(0));
									_unitData[0].setYBackgroundVertex(i, pos.getValue(1));
									_unitData[0].setZBackgroundVertex(i, pos.getValue(2));
								}
							}
						}

						if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && cmap != null)
						{
							// determine the color at this position for the color map
							double axisValue;

							ArrayColor cvals;

							if (_direction.getValue() == AxisDirectionEnum.X)
							{
								// Linear map from position to axis value. Example: axle 0..100,
								// length 2, _xStart 0, xval 1 gives 50.
								axisValue = _axleStart + (_axleEnd - _axleStart)*(xval - _xStart)/_axleLength;
							}
							else
							{
								axisValue = _axleStart + (_axleEnd - _axleStart)*(yval - _yStart)/_axleLength;
							}

							posvals.setValue(0, this.AxisValueToColorMapInputDoubleValue(axisValue));
							cmapRslt = cmap.mapValues(posvals, null);
							cvals = (ArrayColor) cmapRslt.getArray();
							nullMask = cmapRslt.getNullMask();
							_unitData[0].setColor(cvals.getValue(0));
							// A missing null mask means the color is not null.
							if (nullMask != null)
								_unitData[0].setNull(nullMask.getNull(0));
							else
								_unitData[0].setNull(false);
						}
						else
						{
							txt_color = _unitTextColor.getValue();
							_unitData[0].setColor(txt_color);
							_unitData[0].setNull(false);
						}

						// Affine transform from axis-plane coordinates to world coordinates.
						wxval = xval*_a1 + yval*_b1 + _c1;
						wyval = xval*_a2 + yval*_b2 + _c2;
						_unitData[0].setX(wxval);
						_unitData[0].setY(wyval);

						_unitDataCount = 1;
					}
				}
			}

			// Marked whenever the unit element is included, even if no text was produced.
			_unitSpecified = true;
		}
	}

    /**
     * These are running outer extents of the elements placed so far, relative to _xStart/_yStart,
     * one per side. Each new title is placed beyond them and then pushes them outward.
     */
    protected double _xMinOffset;
    /**
     * These are the clearances used by the last element placed on each side. The min-side gaps are
     * stored negated.
     */
    protected double _xMinGap;

    /**
     * This holds one size per label level, indexed by level number.
     */
    protected ArrayList<Double> _labelActualSize;

    /**
     * These are the major tick line's end points in 3-D presentation space.
     */
    protected double _majorTickLineXMin;
    
    /**
     * This builds at most one title entry in _textData and sets _textDataCount to 0 or 1. As side
     * effects it may update default attributes, the stored positions and the side offsets and
     * gaps.
     */
    protected final void translateAxisTextAttributes(Context ctx)
    {
        AttributeEnum textVertAlign;
        AttributeEnum textHorAlign;
        PointFloat3 textBaselineVector;
        PointFloat3 textUpVector;
        double r1, r2;
        double startLabelSize;
        int d1, d2, d3;
        Dimensions dims;
        double angle;
        FontStyleEnum fontStyle;
        FontWeightEnum fontWeight;
        double textSize = 0.0;
        boolean textUnderlined;
        boolean textStrikeThrough;
        

        int startLevelLabels = _startLabelLevel;
        
        if (_hierarchicalScale)
        {
            // get the first label that we'll be using
            AxisLabelsLevel ls = null;
            // The first included level in the inclusive range [_startLabelLevel, _endLabelLevel]
            // sets the default text size. If no level is included, _startLabelLevel is kept.
            for (int labelLevel = _startLabelLevel; labelLevel <= _endLabelLevel; labelLevel++)
            {
                if ((ls = getLabelsLevel(labelLevel)) != null && 
                    ls.getElement() == AxisElementStatusEnum.INCLUDE)
                {
                    startLevelLabels = labelLevel;
                    break;
                }
            }
        }

        // The chosen level must be a valid index into _labelActualSize.
        startLabelSize = (_labelActualSize.get(startLevelLabels)).doubleValue();
        // Get the dimension indices of the point for the current wall
        // The x dimension is 0, the y is 1, z is 2
        d1 = XWALL[_wall] - 1;
        d2 = YWALL[_wall] - 1;
        d3 = ZWALL[_wall] - 1;

        dims = new Dimensions(1);
        ArrayDouble palIn = new ArrayDouble(dims);
        ArrayColor palOut = new ArrayColor(dims);
        
        angle = 0;
        
        textVertAlign = new AttributeEnum("textVerticalAlignment");
        textHorAlign = new AttributeEnum("textHorizontalAlignment");
        
        r1 = r2 = 0.0;
        
        IDataMap m1 = null;
        if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
            m1 = _getColorMap();
        
        // Setup some defaults:
        if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || 
                    _textSize.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED)
        {
            // The default is stored as UNSET, so later calls keep treating it as a default and
            // recompute it from the current label size. INITIALIZED is handled the same as UNSET.
            _textSize.setValue(new Double(startLabelSize), AttributeSourceModeEnum.UNSET);
        }
        if (_textClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
                _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
            {
                // The default clearance is a quarter of the text size. Billboard font sizes are in
                // points, so they are scaled by _pointToWorkbox. For example, a 12-point size
                // gives a clearance of 3 * _pointToWorkbox.
                _textClearance.setValue(new Double(.25 * _textSize.getValue().doubleValue() * _pointToWorkbox), 
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _textClearance.setValue(new Double(.25 * _textSize.getValue().doubleValue()), 
                    AttributeSourceModeEnum.UNSET);
            }
        }
        // The default justification follows horizontal alignment: LEFT gives START, RIGHT gives
        // END, and anything else gives MIDDLE.
        if (_textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_textTextHorizontalAlignment.getValue() == 
                TextHorizontalAlignmentEnum.LEFT)
            {
                _textTextJustification.setValue(TextJustificationEnum.START, 
                    AttributeSourceModeEnum.UNSET);
            }
            else if (_textTextHorizontalAlignment.getValue() == 
                TextHorizontalAlignmentEnum.RIGHT)
            {
                _textTextJustification.setValue(TextJustificationEnum.END, 
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _textTextJustification.setValue(TextJustificationEnum.MIDDLE, 
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // Family
        String textFamily;
        // Each per-text font attribute overrides the axis-wide one only when it is set locally.
        if (_textFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textFamily = _textFontFamily.getValue();
        }
        else
        {
            textFamily = _fontFamily.getValue();
        }
        
        // Style:
        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            fontStyle = (FontStyleEnum)_textFontStyle.getValue();
        }
        else
        {
            fontStyle = (FontStyleEnum)_fontStyle.getValue();
        }
            
        // Weight:
        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            fontWeight = (FontWeightEnum)_textFontWeight.getValue();
        }
        else
        {
            fontWeight = (FontWeightEnum)_fontWeight.getValue();
        }
        
        // Underline:
        if (_textTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textUnderlined = _textTextUnderlined.getValue().booleanValue();
        }
        else
        {
            textUnderlined = _textUnderlined.getValue().booleanValue();
        }
        
        // StrikeThrough:
        if (_textTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textStrikeThrough = _textTextStrikeThrough.getValue().booleanValue();
        }
        else
        {
            textStrikeThrough = _textStrikeThrough.getValue().booleanValue();
        }
        
        // The count stays 0 unless a non-empty title is built below.
        _textDataCount = 0;
        if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // Text is produced only when the text or the default title text was set locally. The
            // explicit text takes precedence.
            if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ||
                defaultTitleText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // Determine each elements values
                _textData = new LabelUnitTextData[1];
                _textData[0] = new LabelUnitTextData();
                
                if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _textData[0].setString(_textText.getValue());
                else
                    _textData[0].setString(defaultTitleText.getValue());

                _textData[0].setFullString(_textData[0].getString());

                // A null or empty string leaves _textDataCount at 0, but the text still counts as
                // specified.
                if (_textData[0].getString() != null && _textData[0].getString().length() > 0)
                {
                    // The shrink lower bound defaults to 1 unless a minimum font size is set
                    // locally.
                    double cmin =  1;
                    boolean sizeFits;
                    boolean shrinking;
                    double xPos;
                    double yPos;
                    
                    textSize = _textSize.getValue().doubleValue();
                    if (_minimumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        _minimumFontSize.getValue() != null)
                        cmin = _minimumFontSize.getValue().doubleValue();
                    
                    // For efficiency I need to know if the text is formatted.  Here I use
                    // a function that will search the text and see if it includes any markup tags.
                    _textFormattedText = hasFormattingTags(_textData[0].getString());

                    //for text orientation change
                    textVertAlign.setValue(_textTextVerticalAlignment.getValue());
                    textHorAlign.setValue(_textTextHorizontalAlignment.getValue());

                    _textData[0].setRelativeAngle(_textTextAngle.getValue().doubleValue());
                    _textData[0].setSize(textSize);
                    
                    
                    _textData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorAlign.getValue());
                    _textData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum)textVertAlign.getValue());
                
                    _textData[0].setTextJustification((TextJustificationEnum)_textTextJustification.getValue());
                
                    _textData[0].setFontFamily(textFamily);
                    _textData[0].setFontStyle(fontStyle);
                    _textData[0].setFontWeight(fontWeight);
                    _textData[0].setTextUnderlined(textUnderlined);
                    _textData[0].setTextStrikeThrough(textStrikeThrough);
                    _textData[0].setElement(AxisElementEnum.TEXT);
                    _textData[0].setInclude(true);
                    _textData[0].setFormattedText(_textFormattedText);
        
                    // Place the text at the desired location
                    if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    {
                        // This is only a provisional position, used to measure extents. Defaulted
                        // positions are replaced by the stacking logic further down.
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            xPos = _xStart + (_axleLength / 2);
                        else
                            xPos = _xStart;
                    }
                    else
                    {
                        xPos = _textXPosition.getValue().doubleValue();
                    }
        
                    if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    {
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            yPos = _yStart;
                        else
                            yPos = _yStart + ((_axleLength) / 2);
                    }
                    else
                    {
                        yPos = _textYPosition.getValue().doubleValue();
                    }
        
                    // get the extents of the text at the current location:
                    if (_textExtents || 
                        _textXPosition.getLocalSourceMode() ==
                        AttributeSourceModeEnum.UNSET ||
                        _textYPosition.getLocalSourceMode() ==
                        AttributeSourceModeEnum.UNSET)
                    {
                        double[] textBasel = new double[3]; 
                        double[] textUp = new double[3];
                        // The output angle is added so the extents match the text as it will be
                        // drawn.
                        angle = _textTextAngle.getValue().doubleValue() + _outputAngle;
                        evaluateTextOrientationAlignment(angle, textUp, textBasel, textHorAlign, textVertAlign);
                        textBaselineVector = new PointFloat3((float)textBasel[0], (float)textBasel[1], (float)textBasel[2]);
                        textUpVector = new PointFloat3((float)textUp[0], (float)textUp[1], (float)textUp[2]);
                        ArrayPointFloat3 mqExtents = null;
                        
                        // The anchor is built in the wall's own dimensions, with the plane level
                        // on the third one.
                        PointFloat3 at = new PointFloat3(0, 0, 0);
                        at.setValue(d1, (float)xPos);
                        at.setValue(d2, (float)yPos);
                        at.setValue(d3, (float)_planeLevel);
                        // The font state is saved because the loop changes it on ctx. The finally
                        // block restores it even if measuring or generateAxisException exits
                        // abruptly.
                        ctx.saveFontAttributes();
                        // If the text size was not set by the user and the billboard text is
                        // sized by font size, shrink the text until it fits inside the viewport.
                        boolean shouldCheckOnScreen;
                        // Auto-shrink applies only to billboard text sized by font size whose size
                        // did not come from the user. The effective source mode is checked here,
                        // not just the local one.
                        shouldCheckOnScreen = _textMode.getValue() == TextModeEnum.BILLBOARD &&
                                     _billboardTextSizeMode.getValue() == 
                                     BillboardTextSizeModeEnum.FONT_SIZE &&
                                     _textSize.getSourceMode() !=
                                       AttributeSourceModeEnum.SET_BY_USER;
                        // shrinking drives the shrink loop. When auto-shrinking does not apply, the
                        // loop body runs exactly once.
                        shrinking = shouldCheckOnScreen;
                        try
                        {
                            do
                            {
                                // get the extents of the text at the current location:
                                ctx.setTextVerticalAlignment((TextVerticalAlignmentEnum)textVertAlign.getValue());
                                ctx.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorAlign.getValue());
                                setTextAttributesToContext(ctx, AxisElementEnum.TEXT, 0,
                                    _textFontFamily, _textFontStyle, _textFontWeight, 
                                    _textTextUnderlined, _textTextStrikeThrough, _textMode, angle);
                                // Billboard text in font-size mode takes a font size. Every other
                                // case takes a text scale, and non-billboard text also needs
                                // explicit baseline and up vectors.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                                {
                                    if (_billboardTextSizeMode.getValue() ==
                                        BillboardTextSizeModeEnum.FONT_SIZE)
                                    {
                                        ctx.setFontSize(textSize);
                                    }
                                    else
                                    {
                                        ctx.setTextScale(textSize);
                                    }
                                }
                                else
                                {
                                    ctx.setTextScale(textSize);
                                    ctx.setTextBaselineVector(textBaselineVector);
                                    ctx.setTextUpVector(textUpVector);
                                }
                    
                                mqExtents = ctx.getTextExtents(_textData[0].getString(), 
                                          _textFormattedText,
                                          at, null);
                                sizeFits = doesTitleTextExentsFitViewport(
                                                  ctx, shouldCheckOnScreen, angle, 
                                                  mqExtents);
                                    
                                if (_textExtents)
                                {
                                    // Four corners are expected from the extents. They are
                                    // overwritten on every pass, so the vertices from the last
                                    // size tried are the ones kept.
                                    for (int i = 0; i < 4; i++)
                                    {
                                        _textData[0].setXBackgroundVertex(i, mqExtents.getValue(i).getValue(0));
                                        _textData[0].setYBackgroundVertex(i, mqExtents.getValue(i).getValue(1));
                                        _textData[0].setZBackgroundVertex(i, mqExtents.getValue(i).getValue(2));
                                    }
                                }
                
                                if (shrinking)
                                {
                                    // Shrinking continues in steps of 1 while the text does not
                                    // fit and the size is still at least cmin. The reduced size
                                    // goes only into the local copy and _textData, never back into
                                    // _textSize.
                                    if (!sizeFits && textSize >= cmin)
                                    {
                                        // resize the text and try again
                                        textSize-=1;
                                        _textData[0].setSize(textSize);
                                    }
                                    else
                                    {
                                        shrinking = false;
                                    }
                                }
                            } while (shrinking);

                            // An exception is raised only when no auto-shrink was attempted. When
                            // shrinking was used, a final size that still does not fit is accepted
                            // without error.
                            if (sizeFits == false && !shouldCheckOnScreen)
                            {
                                generateAxisException(AxisExceptions.E_TEXT_SIZE_TOO_BIG,
                                      Double.toString(textSize)); 
                            }
                        }
                        finally
                        {
                            ctx.restoreFontAttributes();
                        }
        
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                        {
                            buildAxisTextExtents(at, _textData[0].getTextHorizontalAlignment(), 
                                          _textData[0].getTextVerticalAlignment(), 
                                          angle, _planeLevel, mqExtents);
                        }

            
                        // Build the text background by using the text extents
                        double sMinY;
                        double sMaxY;
                        double sMinX;
                        double sMaxX;
                        
                        // Axis-aligned bounds are taken over the four corners in the wall's first
                        // two dimensions.
                        sMaxX = sMinX = mqExtents.getValue(0).getValue(d1);
                        sMaxY = sMinY = mqExtents.getValue(0).getValue(d2);
                        double clearance;
                        double border;
                        
                        for (int i = 1; i < 4; i++)
                        {
                            sMinY = Math.min(sMinY,mqExtents.getValue(i).getValue(d2));
                            sMaxY = Math.max(sMaxY,mqExtents.getValue(i).getValue(d2));
                            sMinX = Math.min(sMinX,mqExtents.getValue(i).getValue(d1));
                            sMaxX = Math.max(sMaxX,mqExtents.getValue(i).getValue(d1));
                        }
                
                        // Get the relative extents of the text
                        sMinX = sMinX - xPos;
                        sMinY = sMinY - yPos;
                        sMaxX = sMaxX - xPos;
                        sMaxY = sMaxY - yPos;
            
                        // And now build a box around the text using the clearance.
                        clearance = _textClearance.getValue().doubleValue();
                        // Only a user-supplied clearance is converted from its units. The default
                        // computed above is used as it is.
                        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                            clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum)_textClearanceUnits.getValue());
                
                        border = adjustForAspectRatio(clearance);
                    
                        if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        {
                            if (_direction.getValue() == AxisDirectionEnum.X)
                            {
                                // r1 and r2 hold the shift from the provisional position to the
                                // final one. They are applied afterwards to the background
                                // vertices measured at the provisional position.
                                r1 = ((_xStart + (_axleLength / 2)) - xPos);
                                xPos = _xStart + (_axleLength / 2);
                            }
                            else if (_textJustification.getValue() == AxisJustificationEnum.RIGHT)
                            {
                                // With right justification the title is stacked outside whatever
                                // already sits on the max-X side. Its near edge lands at
                                // _xMaxOffset plus the larger of the previous gap and this border,
                                // and then _xMaxOffset moves to its far edge. For example, with
                                // _xMaxOffset 2, _xMaxGap 0.5, border 0.3, sMinX -1 and sMaxX 1,
                                // the offset is 3.5, the near edge is at _xStart + 2.5, and
                                // _xMaxOffset becomes 4.5.
                                double offset = _xMaxOffset + Math.max(_xMaxGap,border) - sMinX;
                                r1 = (_xStart + offset) - xPos;
                                xPos = _xStart + offset;
                                _xMaxOffset = (sMaxX + offset);
                                _xMaxGap = border;
                            }
                            else
                            {
                                // This mirrors the right-hand case on the min-X side, where
                                // offsets and gaps are negative. Math.min picks the wider of the
                                // previous gap and -border, and the text's max edge is placed
                                // against that line.
                                double offset = _xMinOffset + Math.min(_xMinGap,-border) - sMaxX;
                                r1 = (_xStart + offset) - xPos;
                                xPos = _xStart + offset;
                                _xMinOffset = (sMinX + offset);
                                _xMinGap = -border;
                            }
                            // The computed position is written back as UNSET, so the next call
                            // still sees it as defaulted and places it again.
                            _textXPosition.setValue(new Double(xPos), AttributeSourceModeEnum.UNSET);
                        }
              
                        if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        {
                            if (_direction.getValue() == AxisDirectionEnum.X)
                            {
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT)
                                {
                                    // For an X-direction axis, right justification stacks the
                                    // title on the min-Y side. Any other justification stacks it
                                    // on the max-Y side, with the same offset and gap rules as for
                                    // X.
                                    double offset = _yMinOffset + Math.min(_yMinGap,-border) - sMaxY;
                                    r2 = (_yStart + offset) - yPos;
                                    yPos = _yStart + offset;
                                    _yMinOffset = (sMinY + offset);
                                    _yMinGap = -border;
                                }
                                else
                                {
                                    double offset = _yMaxOffset + Math.max(_yMaxGap,border) - sMinY;
                                    r2 = (_yStart + offset) - yPos;
                                    yPos = _yStart + offset;
                                    _yMaxOffset = (sMaxY + offset);
                                    _yMaxGap = border;
                                }
                            }
                            else
                            {
                                r2 = ((_yStart + (_axleLength / 2)) - yPos);
                                yPos = _yStart + (_axleLength / 2);
                            }
                            _textYPosition.setValue(new Double(yPos), AttributeSourceModeEnum.UNSET);
                        }

                        if (_textExtents)
                        {
                            float tX;
                            float tY;
                            float tZ;
                            for (int vertex = 0; vertex < 4; vertex++)
                            {
                                tX = _textData[0].getXBackgroundVertex(vertex);
                                tY = _textData[0].getYBackgroundVertex(vertex);
                                tZ = _textData[0].getZBackgroundVertex(vertex);
                                PointFloat3 tP = new PointFloat3(tX, tY, tZ);
          	  		  
                                // Transform the text as well         
                                if (d1 == 0)
                                    tP.setValue(d1, tX + (float)r1);
                                else if (d1 == 1)
                                    tP.setValue(d1, tY + (float)r1);
                                else if (d1 == 2)
                                    tP.setValue(d1, tZ + (float)r1);
                    
                                if (d2 == 0)
                                    tP.setValue(d2, tX + (float)r2);
                                else if (d2 == 1)
                                    tP.setValue(d2, tY + (float)r2);
                                else if (d2 == 2)
                                    tP.setValue(d2, tZ + (float)r2);

                                _textData[0].setXBackgroundVertex(vertex, tP.getValue(0));
                                _textData[0].setYBackgroundVertex(vertex, tP.getValue(1));
                                _textData[0].setZBackgroundVertex(vertex, tP.getValue(2));
                            }
                        }
                    }
        
                    // The color map is used only when the color style asks for it and a map was
                    // obtained. Otherwise the fixed text color is used.
                    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && m1 != null)
                    {
                        ArrayResult palOutRes = null;
                        double tpos;
                    
                        if (_direction.getValue() == AxisDirectionEnum.X)
                        {
                            // Get the normalized position along the axis of the text.
                            tpos = _axleStart + (_axleEnd - _axleStart) * (xPos - _xStart) / _axleLength;
                        }
                        else
                        {                        
                            // Get the normalized position along the axis of the text.
                            tpos = _axleStart + (_axleEnd - _axleStart) * (yPos - _yStart) / _axleLength;
                        }
                
                        // Now use that position to map via the color mapper and try to change
                        // the color to the currently mapped color.
                        // create a double array with all of the data values that
                        //  need to be mapped
                        palIn.setValue(0, AxisValueToColorMapInputDoubleValue(tpos));
                        
                        // Now that we have input, it's time to compute the output.
                        palOutRes = m1.mapValues(palIn, null);
                        
                        ArrayColor myArray = (ArrayColor) palOutRes.getArray();
                        NullMask nullMask = palOutRes.getNullMask();
            
                        // Use the updated color from the color mapping to set the color
                        _textData[0].setColor(myArray.getValue(0));
                        // Without a null mask, the mapped color counts as not null.
                        if (nullMask != null)
                            _textData[0].setNull(nullMask.getNull(0));
                        else
                            _textData[0].setNull(false);
                    }
                    else
                    {
                        _textData[0].setColor(_textTextColor.getValue());
                        _textData[0].setNull(false);
                    }
        
                    // Map the text position into 2D presentation space.
                    _textData[0].setX(xPos * _a1 + yPos * _b1 + _c1);
                    _textData[0].setY(xPos * _a2 + yPos * _b2 + _c2);
        
                    _textDataCount = 1;
                }
            }
            // This is set whenever the text element is included, even when no text data was
            // produced.
            _textSpecified = true;
        }
    }
        
    /**
     * Only the Y coordinates of the major tick line's ends are transformed, and only when the
     * element is included.
     */
    protected final void translateMajorTickLineAttributes()
    {
        if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // Translate the location from 3-D presentation space to 2-D presentation space.
            _majorTickLineTransformedYStart = (_majorTickLineXMin * _a2 + _majorTickLineYMin * _b2 + _c2);
            _majorTickLineTransformedYEnd = (_majorTickLineXMax * _a2 + _majorTickLineYMax * _b2 + _c2);

            _majorTickLineSpecified = true;
        }
    }


   //x minimum position for generating axis positions
   protected double _minorTickLineXMin;

   //y minimum position for generating axis positions
   protected double _minorTickLineYMin;

   //x maximum position for generating axis positions
   protected double _minorTickLineXMax;

   //y maximum position for generating axis positions
   protected double _minorTickLineYMax;

   /**
    * Per level and per label, whether the label string has formatting tags.
    */
   protected ArrayList<boolean[]> _formattedTextLabels;

   /**
    * Per level, whether the fitting style allows label size reduction.
    */
   protected ArrayList<Boolean> _sizeReduction;

   // range and current index of the label levels that are presently generated 
   protected int _startLabelLevel;

   /**
    * Inclusive upper bound of the generated label levels, which the classic hierarchical tick
    * search walks down from.
    */
   protected int _endLabelLevel;

   /**
    * Index into the per-level lists for the level being generated.
    */
   protected int _currentLabelLevel;;
   

    /**
     * Performs coordinate transformations on the minor tick line attributes.
     */

    protected final void translateMinorTickLineAttributes()
        {
        //
        // Transform minor tick line if we should include one
        //

        if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
            {
            // Only the transformed Y is computed. With _a2 = 0, _b2 = 1 and _c2 = 0.5, a YMin of 2
            // maps to 2.5.
            _minorTickLineTransformedYStart = (_minorTickLineXMin * _a2) + (_minorTickLineYMin * _b2) + _c2;
            _minorTickLineTransformedYEnd = (_minorTickLineXMax * _a2) + (_minorTickLineYMax * _b2) + _c2;
            // Set only when the minor tick line is included, so the flag keeps its previous value
            // otherwise.
            _minorTickLineSpecified = true;
            }
        }

    /**
     * Generates a discrete axis.
     * Unless coarse resolution is specified, the major tick marks of
     * filtered-out labels are shortened before the elements are generated.
     */

    protected final void generateDiscrete(
        Context context)

        {
            
        // Runs before the shortening loop, which reads _majorTickMarkData and
        // _majorTickMarkDataCount.
        constructElements();
            
        //
        // Shortening applies only when major tick marks or lines are included,
        //  the resolution is not coarse and the layout is not hierarchical
        //  unless it is classic.
        //
        boolean coarseLayout = (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE); 
        // True when tick marks or tick lines are not excluded and the scale is either not
        // hierarchical or uses the classic layout.
        boolean oldMajorTick = (_majorTickMarkElement.getValue() != AxisElementStatusEnum.EXCLUDE
                                || _majorTickLineElement.getValue() != AxisElementStatusEnum.EXCLUDE)
                                && (!_hierarchicalScale || _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC);
        // A coarse resolution skips shortening entirely.
        boolean entireTickQuery = !coarseLayout && oldMajorTick;
        int labelLevel;
        if (entireTickQuery)
            {
            for (int index = 0; index < _majorTickMarkDataCount; ++index)
                {
                //Find whether the label at this tick mark is filtered out
                boolean filtered = false;
                if (_hierarchicalScale && _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC)
                    {
                    boolean found = false;
                    // Levels are searched from the deepest level back to _startLabelLevel, and the
                    // first level whose primary label data holds this tick index decides. If no
                    // level holds it, the tick stays unfiltered.
                    for (labelLevel = _endLabelLevel; labelLevel >= _startLabelLevel; --labelLevel)
                        {
                        for (int subIndex = 0; subIndex < _labelCount.get(labelLevel).intValue(); ++subIndex)
                            {
                            if (index == axisIntsPrimary.get(labelLevel).getValue(subIndex))
                                {
                                found = true;
                                filtered = _filterOutLabels.get(labelLevel)[subIndex];
                                break;
                                }
                            }
                        if (found)
                            break;
                        }
                    }
                else 
                    {
                    // DiscreteMajorTickMarkData gives the level and label index of the tick's
                    // entry in _filterOutLabels.
                    if (_majorTickMarkData[index] instanceof DiscreteMajorTickMarkData)
                        {
                        DiscreteMajorTickMarkData discMajorTickMarkData = (DiscreteMajorTickMarkData)_majorTickMarkData[index];
                        filtered = _filterOutLabels.get(discMajorTickMarkData.getLevel())[discMajorTickMarkData.getEndIndex()];
                        }
                    else
                        {
                        // The tick index is used directly as the label index, so the last level's
                        // filter array needs an entry for every major tick mark.
                        filtered = _filterOutLabels.get(_endLabelLevel)[index];
                        }
                    }
                if (filtered == true)
                    {
                    // Each size of a filtered tick is scaled to 70 percent. A width of 2.0 becomes
                    // 1.4.
                    _majorTickMarkData[index].setTickMarkWidth(0.7 * _majorTickMarkData[index].getTickMarkWidth());
                    _majorTickMarkData[index].setTickLineWidth(0.7 * _majorTickMarkData[index].getTickLineWidth());
                    _majorTickMarkData[index].setLength(0.7 * _majorTickMarkData[index].getLength());
                    _majorTickMarkData[index].setShortened(true);
                    }
                }
            }

        // Preserve labelends so that it will be restored later
        AxisElementEndsEnum rememberLabelEnds = (AxisElementEndsEnum) _labelEnds.getValue();
        // Both the value and the local source mode are kept so that the restore below leaves the
        // settings as they were. During generation the override uses UNSET mode.
        AttributeSourceModeEnum rememberLabelEndsLocalSourceMode = _labelEnds.getLocalSourceMode();
        _labelEnds.setValue(AxisElementEndsEnum.SUPPRESS_NONE, AttributeSourceModeEnum.UNSET);

        //Preserve _majorTickMarkEnds so that it will be restored later
        AxisElementEndsEnum rememberMajorTickMarkEnds = (AxisElementEndsEnum) _majorTickMarkEnds.getValue();
        AttributeSourceModeEnum rememberMajorTickMarkEndsLocalSourceMode = _majorTickMarkEnds.getLocalSourceMode();
        _majorTickMarkEnds.setValue(AxisElementEndsEnum.SUPPRESS_NONE, AttributeSourceModeEnum.UNSET);

        //Preserve _labelElement status so that it will be restored later
        AxisElementStatusEnum rememberLabelElement = (AxisElementStatusEnum) _labelElement.getValue();
        AttributeSourceModeEnum rememberLabelElementLocalSourceMode = _labelElement.getLocalSourceMode();
        // Labels are forced on only when label data exists, but the earlier status is restored in
        // either case.
        if (_labelDataCount > 0)
            _labelElement.setValue(AxisElementStatusEnum.INCLUDE, AttributeSourceModeEnum.UNSET);

        //Generate elements
        generateElements(context);

        // Restore labelends status
        _labelEnds.setValue(rememberLabelEnds, rememberLabelEndsLocalSourceMode);
        _labelElement.setValue(rememberLabelElement, rememberLabelElementLocalSourceMode);
        _majorTickMarkEnds.setValue(rememberMajorTickMarkEnds, rememberMajorTickMarkEndsLocalSourceMode);
        }
    
    /**
     * Determines whether a new scale level should be generated 
     */
    protected final boolean isValidToIterate()
    {

        boolean result = false;            
        double actualSize; //actual size

        //set initial values
        //default state is not filtered 
        _labelAngleIndex.add(new Integer(0));
        _filtering.add(new Boolean(false));
        _labelMinDisplacement.add(new Double(0.0));
        _labelMaxDisplacement.add(new Double(0.0));
        _labelFormattedText.add(new Boolean(false));

        // Defaults to the axis label size, and on a hierarchical scale the level's own size
        // replaces it when that level exists.
        actualSize = _labelSize.getValue().doubleValue();

        if (_hierarchicalScale)
        {
            AxisLabelsLevel LabelsLevel = null;
            if ((LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
                actualSize = LabelsLevel.getSize();
        }//endif

        _labelActualSize.add(new Double(actualSize));

        //set label data
        int nLabels = (_labelCount.get(_currentLabelLevel)).intValue();
        if (nLabels > 0)
        {
            _formattedTextLabels.add(new boolean[nLabels]);

            // Marks per label whether its string has formatting tags.
            for (int i = 0; i < nLabels; i++)
                _formattedTextLabels.get(_currentLabelLevel)[i] =
                    hasFormattingTags(labelStrings.get(_currentLabelLevel).getValue(i));

            // No background entry is added for a level that has labels when neither flag is set.
            if (_removeBehindAndObscuredLabels || _labelExtents)
                _labelBackground.add(new ArrayPointFloat3[nLabels]);

            _labelMinDisplacements.add(new double[nLabels]);

            _labelMaxDisplacements.add(new double[nLabels]);

            _labelBoundingBoxStartPositions.add(new double[nLabels]); //push back the start positions

            _labelBoundingBoxEndPositions.add(new double[nLabels]); //push back the end positions

            _labelTextAngles.add(new double[nLabels]);

            _labelTextHorizontalAlignments.add(new TextHorizontalAlignmentEnum[nLabels]);

            _labelTextVerticalAlignments.add(new TextVerticalAlignmentEnum[nLabels]);

            _labelTextJustifications.add(new TextJustificationEnum[nLabels]);
        } else
        {
            // Levels without labels still get a null entry in each list so that later levels keep
            // their index.
            _formattedTextLabels.add(null);

            _labelBackground.add(null);

            _labelMinDisplacements.add(null);

            _labelMaxDisplacements.add(null);

            _labelBoundingBoxStartPositions.add(null);

            _labelBoundingBoxEndPositions.add(null);

            _labelTextAngles.add(null);

            _labelTextHorizontalAlignments.add(null);

            _labelTextVerticalAlignments.add(null);

            _labelTextJustifications.add(null);
        }
        //set or overide the label fitting attribute
        if (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            AxisLabelsLevel LabelsLevel = null;
            if (_hierarchicalScale && (LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
            {
                if (LabelsLevel._getLabelSize().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _labelFitting.setValue(
                        AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING,
                        AttributeSourceModeEnum.UNSET);
                else
                    _labelFitting.setValue(
                        AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING,
                        AttributeSourceModeEnum.UNSET);

            } else if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                _labelFitting.setValue(
                    AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING,
                    AttributeSourceModeEnum.UNSET);
            } else
            {
                _labelFitting.setValue(
                    AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING,
                    AttributeSourceModeEnum.UNSET);
            }
        }

        //filtering or size reduction condition
        boolean isFilterSizeQuery = 
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS);

        boolean isSizeQuery = //size reduction condition: 
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS);
        
        // Stores, per level, whether the fitting style allows reducing the label size.
        _sizeReduction.add(new Boolean(isSizeQuery));
        
        // On a Y axis only the fitting style decides. On other axes a locally unset angle or
        // alignment is also enough to iterate.
        if (_direction.getValue() == AxisDirectionEnum.Y)
        {
            //check if size reduction is allowed at all
            if (isFilterSizeQuery)
                result = true;
        } else
        {
            AxisLabelsLevel LabelsLevel = null;
            if (_hierarchicalScale && (LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
            {
                AttributeDouble labelTextAngle = LabelsLevel._getLabelTextAngle();
                AttributeEnum labelTextHorizontalAlignment = LabelsLevel._getLabelTextHorizontalAlignment();
                AttributeEnum labelTextVerticalAlignment = LabelsLevel._getLabelTextVerticalAlignment();

                if (isFilterSizeQuery
                    || (labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    || (labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    || (labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
                {
                    result = true;
                }
            } else
            {
                if (isFilterSizeQuery
                    || ((_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        || (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        || (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)))
                {
                    result = true;
                }
            }
        }
        
        return(result);
    }
            
    /**
     * Determines whether a label shall be filtered or not 
     * based on the label fitting style
     */
    protected final boolean isValidToFilter(int level, int labelIndexInner)
    {
        boolean FilterOutLabel= false;

        //this is a size_query
        if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
            _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING )
        {
            FilterOutLabel= true;
        }
        else if ((_labelFitting.getValue()
                                                  == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS) ||
                                                 (_labelFitting.getValue()
                                                                                                                     ==                         AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS))
                                            {
            // The first label is never filtered in the except-at-ends styles.
            if ( labelIndexInner != 0)
            {
                //last element?
                if (_labelCount.get(level).intValue() == labelIndexInner + 1)
                {
                    // filter out the nearest preceding label that is still shown
                    for (int i = labelIndexInner - 1; i > 0; i--)
                    {
                        if (!_filterOutLabels.get(level)[i])
                        {
                            _filterOutLabels.get(level)[i] = true;
                            break;
                        }
                    }
                } else FilterOutLabel= true;
            }
        }
        
        return(FilterOutLabel);
    }
    
    /**
     * Determines whether an overlap shall be reported
     * based on the label fitting style
     */
    protected final boolean isValidToOverlap(boolean overlap, int level, int labelIndexInner)
        {
        boolean result = overlap;

        //labels at the ends are kept, so only inner labels count
        if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS || 
            _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
            {
            // In the except-at-ends styles the passed overlap is ignored. An overlap is reported
            // only for a non-first label while some inner label is still shown, so with 2 labels
            // it is never reported.
            result = false;
            if(labelIndexInner != 0)
                {
                int nLabels = (_labelCount.get(level)).intValue();
                // Starts at 1 and stops before nLabels - 1 so that both end labels are left out.
                for(int i0 = 1; i0 < nLabels - 1; i0++)
                    {
                    if(_filterOutLabels.get(level)[i0] == false)
                        {
                        result = true;
                        break;
                        }
                    }//i0
                }
            }//LabelFitting
        
        return(result);
        
        }

   // original text and formatting of wrapped labels, keyed by label index
   private HashMap<Integer, WrapCacheEntry> wrapCache = new HashMap<Integer, WrapCacheEntry>();
 
   /**
    * Called repeatedly while labels at the current level do not fit; each call makes one layout
    * change. Returns true if a new layout should be tried and false if this level shows no labels.
    * Angles step through 0, 30, 45, 60 and 90 degrees.
    */
   protected final boolean modifyLabelLayout()
   {
      // Method to adjust the label size or angle to accommodate
      // the TextFitting scheme
      // Returns true if the layout is valid (label is being shown) and
      // false if no label should be shown for this level
      double[] angleArray =
      {
         0.0, 30.0, 45.0, 60.0, 90.0
      };
      boolean ret = false;

      // Once filtering is on for this level, only the two EXCEPT_AT_ENDS fitting modes still
      // return true; every other mode returns false here.
      if (_filtering.get(_currentLabelLevel).booleanValue())
      {
         if (_labelFitting.getValue() == 
               AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
             _labelFitting.getValue() == 
               AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS
            )
         {
            ret = true;
         }
         // already configured layout
         return ret;
      }
      if (_direction.getValue() == AxisDirectionEnum.Y)
      {
         if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
             _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
             _labelFitting.getValue() == 
               AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS
            )
         {
            // The Y axis never rotates; it shrinks labels by 20% per call, e.g. 10 to 8 to 6.4,
            // until reaching the minimum font size.
            _labelActualSize.set(_currentLabelLevel, new Double(
               _labelActualSize.get(_currentLabelLevel).doubleValue() * .8));
            // At the minimum size, plain FITTED_LABEL_SIZE gives up (false), while the filtering
            // variants switch filtering on and keep going.
            if (_labelActualSize.get(_currentLabelLevel).doubleValue() < 
                _minimumFontSize.getValue().doubleValue())
            {
               _labelActualSize.set(_currentLabelLevel, 
                     new Double( _minimumFontSize.getValue().doubleValue() ) );
               
               if( _labelFitting.getValue() ==
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                 _labelFitting.getValue() == 
                    AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
               {
                  _filtering.set( _currentLabelLevel, new Boolean( true ) );
                  ret = true;
               }
            }
            else
            {
               ret = true;
            }
            // Applied even when clamped, so the label size matches the stored actual size.
            _setLabelSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
         }
         else
            if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                _labelFitting.getValue() ==
                  AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
            {
               _filtering.set(_currentLabelLevel, new Boolean(true));
               ret = true;
            }
      }
      else
      {
         // see if we can increment the label angle
         // based on label fitting
         AxisLabelsLevel level = null; 
         if (_hierarchicalScale && (level = getLabelsLevel(_currentLabelLevel)) != null)
         {
            AttributeDouble ad = level._getLabelTextAngle();
            AttributeEnum ae = level._getLabelTextHorizontalAlignment();
            AttributeEnum ae1 = level._getLabelTextVerticalAlignment();
            // also see if there is an angle, horizontal, or vertical
            // alignment we need to set.... if we do- we need to come into
            // this logic
            ret = 
                  (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                   _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                   _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                   ad.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                   ) ||
                   (ae.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   ae1.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
         }
         else
         {
            ret = 
                  (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                   _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                   _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                   _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                   );
         }
         if (ret)
         {
            boolean sizeReductionDone = false;
            // Advance to the next angle; index 5 means the angle list is used up.
            _labelAngleIndex.set(_currentLabelLevel, new Integer(
               _labelAngleIndex.get(_currentLabelLevel).intValue() + 1));
            if (_labelAngleIndex.get(_currentLabelLevel).intValue() + 1 > angleArray.length)
            {
               // Fitted modes that still allow size reduction wrap back to 0 degrees and shrink
               // the text. Otherwise the index steps back to 4 (90 degrees) and rotation stops.
               if (_sizeReduction.get(_currentLabelLevel).booleanValue() &&
                   (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
                  )
               {
                  sizeReductionDone = true;
                  _labelAngleIndex.set(_currentLabelLevel, new Integer(0));
               }
               else
               {
                  _labelAngleIndex.set(_currentLabelLevel, new Integer(
                     _labelAngleIndex.get(_currentLabelLevel).intValue() - 1));
                  ret = false;
               }
            }
            if( ret )
            {
               int index = _labelAngleIndex.get( _currentLabelLevel ).intValue();
               double tmpAngle;
               if( _labelRotation
                     .getValue() == AxisLabelRotationEnum.CLOCKWISE )
               {
                  // Clockwise rotation uses the negated angle.
                  tmpAngle = -angleArray[ index ];
               }
               else if( _labelRotation.getValue() == 
                  AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE )
               {
                  if( _labelJustification.getValue() == AxisJustificationEnum.RIGHT )
                     tmpAngle = -angleArray[ index ];
                  else
                     tmpAngle = angleArray[ index ];
                  // On the negative side of the Y plane the rotation direction is mirrored.
                  if (_yPlane < 0)
                  {
                     tmpAngle = -tmpAngle;
                  }
                  tmpAngle = adjustLabelRotationAngle(tmpAngle);
               }
               else if ( _labelRotation.getValue() ==
                  AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE )
               {
                  if( _labelJustification.getValue() == AxisJustificationEnum.RIGHT )
                     tmpAngle = angleArray[ index ];
                  else
                     tmpAngle = -angleArray[ index ];
                  if( _yPlane < 0 )
                  {
                     tmpAngle = -tmpAngle;
                  }
                  tmpAngle = adjustLabelRotationAngle(tmpAngle);
               }
               else
               {
                  tmpAngle = angleArray[ index ];
               }
               
               // set the label text angle
               AttributeDouble ad;
               if (_hierarchicalScale)
               {
                  ad = level._getLabelTextAngle();
               }
               else
               {
                  ad = _labelTextAngle;
               }
               // A locally set angle is never overwritten; computed angles are stored with UNSET
               // source mode.
               if (ad.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
               {
                  ad.setValue(new Double(tmpAngle), AttributeSourceModeEnum.UNSET);
                  // did our current label adjustment push labels upward or
                  // downward?
                  tmpAngle = normalizeAngle(ad.getValue().doubleValue() + 
                        _axisDeviationAngle + _outputAngle);
                  if (ComparePrecision.reallyGreater(tmpAngle, 90, 1.0) &&
                      ComparePrecision.reallySmaller(tmpAngle, 270, 1.0))
                  {
                     // The label angle could be negative, because of the
                     // LabelRotation.
                     ad.setValue(new Double(ad.getValue().doubleValue() + 180.0), AttributeSourceModeEnum.UNSET);
                  }
                        
                        
                  // for billboard, make sure the label angle is re-set
                  if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                  {
                     BillboardTextAngleRangeEnum value;
                     if (_hierarchicalScale)
                     {
                        value = level.getRestrictBillboardTextAngle();
                     }
                     else
                     {
                        value = (BillboardTextAngleRangeEnum)_restrictLabelBillboardTextAngle.getValue();
                     }
                     // Billboard text is clamped to its allowed angle range after the flip above.
                     ad.setValue(new Double(restrictTextAngle(value, ad.getValue().doubleValue())),
                                   AttributeSourceModeEnum.UNSET);
                     
                     // if billboard is set to zero angle, stop incremental rotate label
                     // after the first increment
                     if (value == BillboardTextAngleRangeEnum.ZERO_DEGREE)
                     {
                        // Forces the index to the last angle, so the next call runs out of angles
                        // instead of rotating again.
                        _labelAngleIndex.set(_currentLabelLevel, 
                              new Integer( angleArray.length-1 ) );
                     }
                  }
               }
               
               AttributeEnum ha, va;
               if (_hierarchicalScale)
               {
                  ha = level._getLabelTextHorizontalAlignment();
                  va = level._getLabelTextVerticalAlignment();
               }
               else
               {
                  ha = _labelTextHorizontalAlignment;
                  va = _labelTextVerticalAlignment;
               }
               // Alignment depends on the final angle, so it must be computed after all angle
               // adjustments above.
               if (ha.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   va.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
               {
                  AxisTextAlignmentData ata;
                  ata = getTextAlignment(AxisElementEnum.LABEL, ad.getValue().doubleValue());
                  if (ha.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                  {
                     ha.setValue(ata.getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
                  }
                  if (va.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                  {
                     va.setValue(ata.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
                  }
               }
               // The angles wrapped back to 0, so this pass also shrinks by 20%. Reaching the
               // minimum clears _sizeReduction, so the next time the angles run out, rotation
               // stops.
               if (sizeReductionDone == true)
               {
                  _labelActualSize.set(_currentLabelLevel, new Double(
                     _labelActualSize.get(_currentLabelLevel).doubleValue() *
                     .8));
                  if (_labelActualSize.get(_currentLabelLevel).doubleValue() < 
                     _minimumFontSize.getValue().doubleValue())
                  {
                     _sizeReduction.set(_currentLabelLevel, new Boolean(false)); 
                     _labelActualSize.set(_currentLabelLevel, new Double( 
                           _minimumFontSize.getValue().doubleValue() ) );
                  }
                  _setLabelSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
               }               
            }
            else if(_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == 
                        AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == 
                       AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
            {
               _filtering.set(_currentLabelLevel, new Boolean(true));
               ret = true;
            }
         }
         else if(_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                 _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
         {
            _filtering.set(_currentLabelLevel, new Boolean(true));
            ret = true;
         }
      }
      
      return (ret);
   }
   
   
   /**
    * Wrap and pre-cache all tick labels.
    */
   private void cacheWrappedLabels()
   {
       // nextLabelValue returns true once no labels remain, so an empty level leaves the loop at
       // once.
       AxisElementData labelData = new AxisElementData();
       boolean done = nextLabelValue(labelData);
       while( !done )
       {
           // getNumber() is one-based; the label arrays are zero-based.
           int index = labelData.getNumber() -1;
           String orgText = labelData.getString();
           String str = _axisLabelLayout.getWrappedText(orgText);

           // A null result means the label is not wrapped; it keeps its text and nothing is
           // cached.
           if( str != null ) {
               this.labelStrings.get(_currentLabelLevel).setValue( index, str );
               this._formattedTextLabels.get(this._currentLabelLevel)[index] = true;
               // Stores the original, unwrapped text and formatting so a later wrapLabel call can
               // undo the wrap.
               wrapCache.put(new Integer(index), new WrapCacheEntry(orgText, labelData.isFormatted()));
           }
           done = nextLabelValue(labelData);
       }
   }
   
   /**
    * Wraps a tick label, or restores its original text and formatting
    * if it has already been wrapped.
    * 
    * @param index
    *           index of label to wrap
    */
   private void wrapLabel(int index)
   {
       // Toggles a label: if it was already wrapped, the cached original comes back; otherwise it
       // is wrapped. The cache entry is kept after restoring, so further calls on this index also
       // restore.
       String str = labelStrings.get(_currentLabelLevel).getValue( index );
       Integer keyIndex = new Integer(index);
       if (wrapCache.containsKey(keyIndex))
       {
           WrapCacheEntry entry = wrapCache.get(keyIndex);
           labelStrings.get(_currentLabelLevel).setValue( index, entry.getText() );
           _formattedTextLabels.get(this._currentLabelLevel)[index] = entry.getFormatted();
       }
       else
       {
           String wrapped = _axisLabelLayout.getWrappedText(str);
           
           // save current result
           if (wrapped != null)
           {
               labelStrings.get(_currentLabelLevel).setValue( index, wrapped );
               // The flag is read before being set to true, so the cache keeps the label's
               // previous formatting.
               boolean oldFormatting = _formattedTextLabels.get(this._currentLabelLevel)[index];
               // Wrapped text is always marked formatted.
               _formattedTextLabels.get(this._currentLabelLevel)[index] = true;
               wrapCache.put(keyIndex, new WrapCacheEntry(str, oldFormatting));
           }
       } 
  } //per level, index into the axis positions of each label's lower bound
	private ArrayList<ArrayInt> axisIntsSecondary;

	// lowest displacement from the axis line of each label, per level
	protected ArrayList<double[]> _labelMinDisplacements;

	// highest displacement from the axis line of each label, per level
	protected ArrayList<double[]> _labelMaxDisplacements;

	// whether overlapping labels are filtered, per level
	protected ArrayList<Boolean> _filtering;

	/**
	 * Walks every label of _currentLabelLevel in order and tests each one against the one before
	 * it. On-axis labels are compared by their extent along the axis. Rotated or scaled labels are
	 * compared by their extent polygons. Hierarchical labels are compared against the tick bounds
	 * of their own cell. Along the way it fills the per-label backgrounds, displacements and
	 * filter marks for the level, and the level's min/max displacement. It returns the result of
	 * the last comparison made, or false when only one label was read.
	 */
	protected final boolean testLabelOverlap(Context context, boolean removeLabelOverlap, boolean useAxisPlane)
	{

		boolean removeOverlappingLabels = false;
		int index = 0;
		boolean done = false;

		// Get first value
		AxisElementData axisDataFirst = new AxisElementData();
		// The first read consumes the first label. If it reports done, the loop never runs, the
		// totals stay 0 and the result is false.
		done = nextLabelValue(axisDataFirst);
		int firstIndex = axisDataFirst.getIndex();
		index++;
		int actualFirstIndex = firstIndex;
		double firstPosition = axisDataFirst.getValue();
		String firstTextLabel = axisDataFirst.getString();
		String lastTextLabel = null;

		// these will keep track of relationships between text extents and
		// other points
		double priorMinTarget = 0;
		double priorMaxTarget = 0;
		double marginSize = 0.0;

		// overlap between neighbouring on-axis labels, margin included
		double overlapSize = 0.0;

		double lastPositionValue = 0.0;
		double axisOffsetLast = 0.0;
		double axisOffsetCurrent = 0.0;
		double totalMinX = 0.0;
		double totalMaxX = 0.0;
		double totalMinY = 0.0;
		double totalMaxY = 0.0;
		double totalMinZ = 0.0;
		double totalMaxZ = 0.0;

		double deltaMinX = 0.0;
		double deltaMaxX = 0.0;
		double deltaMinY = 0.0;
		double deltaMaxY = 0.0;

		double[] dPrior = new double[10];
		double[] dCurrent = new double[10];
		double minText = 0.0;
		double maxText = 0.0;
		// The wall tables hold 1-based component numbers. These are the 0-based indices into a
		// point.
		int xLoc = AxisBase.XWALL[_wall] - 1;
		int yLoc = AxisBase.YWALL[_wall] - 1;
		int zLoc = AxisBase.ZWALL[_wall] - 1;

		double[] textBaseVector = new double[3];
		double[] textUpVector = new double[3];
		
		// The text angle includes the output angle, so extents follow the drawn orientation.
		double textAngle = _getLabelTextAngle() + _outputAngle;
		boolean isOnAxis = true;
		boolean isHierarchicalLabel = false;
		
		// get the default alignments for the text for the
		// given configuration
		AttributeEnum textVA = new AttributeEnum("textVerticalAlignment");
		textVA.setValue(_getLabelTextVerticalAlignment());
		AttributeEnum textHA = new AttributeEnum("textHorizontalAlignment");
		textHA.setValue(_getLabelTextHorizontalAlignment());
						
		evaluateTextOrientationAlignment(textAngle, textUpVector, textBaseVector, textHA, textVA);

		// compute scaled text angle vectors
		PointFloat3 pfBaseVector = new PointFloat3((float) textBaseVector[0],
				(float) textBaseVector[1],
				(float) textBaseVector[2]);
		PointFloat3 pfUpVector = new PointFloat3((float) textUpVector[0],
				(float) textUpVector[1],
				(float) textUpVector[2]);

		// Set the label scale to world or screen
		double labelScale;
		PointFloat3 point1 = new PointFloat3(0, 0, 0);
		// In billboard font-size mode the size is in points and is converted to workbox units.
		// Otherwise the size is used as given.
		if( _textMode.getValue() == TextModeEnum.BILLBOARD) {
			if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
				labelScale = _labelActualSize.get(_currentLabelLevel) * _pointToWorkbox;
			}
			else {
				labelScale = _labelActualSize.get(_currentLabelLevel);
			}
		}
		else {
			labelScale = (double)_labelActualSize.get(_currentLabelLevel);
		}
		

		if (!done) {

			// following looks at hierarchical labels, but there is also the important detail
			// that any label that requires rotation is never on the axis and needs a more sophisticated
			// test to see if it does fit.  In the case of such rotated labels, we collect up the
			// extents.  For axis aligned labels we only check the min and max projection on the x axis
			// are not themselves overlapping.  Of course to help this we add a margin for where the label
			// must fit before or will occupy following the label.

			// special cases of hierarchical scale and fixed label angles
			if (_hierarchicalScale && _hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC) {
				// sanity check the absolute minimum
				double tempFixedLabelAngle = _majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
											? _axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
											? _textMode.getValue() == TextModeEnum.BILLBOARD 
											&& _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE
											? Math.min(_referenceAxleLength * .003, _labelActualSize.get(_currentLabelLevel) * _pointToWorkbox * .25) / (_pointToWorkbox)
											: Math.min(_referenceAxleLength * .003, _labelActualSize.get(_currentLabelLevel) * .25) / (_pointToWorkbox)
											: _axleWidth.getValue().doubleValue()
											: _majorTickMarkWidth.getValue().doubleValue();
					
				// Hierarchical margin: half the tick width, the axle width, or the computed
				// minimum, in that order of preference. In the computed case the divide and
				// multiply by _pointToWorkbox cancel. Example: reference axle length 1000 and
				// label size 10 in scale mode give min(3.0, 2.5) = 2.5, so the margin is 1.25.
				marginSize = 0.5 * tempFixedLabelAngle * (_pointToWorkbox);

				
				// go ahead and use this bounds check
				isOnAxis = true;
				isHierarchicalLabel = true;
			} else {
				// normalize the angle to 0 - 360, so it is easier to deal with
				double normalizedLABEL_ANGLE = normalizeAngle(_getLabelTextAngle());
				// Only text at 0, 180 or 360 degrees, compared with precision 1.0, gets a margin
				// of one label scale. Other angles use no margin.
				if (ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 0, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 180, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 360, 1.0))
					marginSize = 1.0 * labelScale;
				else 
					marginSize = 0.0; 
				// On axis aligned means show up on the x or y axis
				isOnAxis = (ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 0, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 90, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 180, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 270, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedLABEL_ANGLE, 360, 1.0) ? true : false);
				isHierarchicalLabel = false;
			}

			lastPositionValue = firstPosition;
			lastTextLabel = firstTextLabel;
			axisOffsetLast = firstPosition - _axleStart;

			firstIndex = actualFirstIndex;

			// get the matrix and the matrix scales to determine if this is a scaled matrix.
			Matrix4x4 matrix = _matrix.getMatrix();

			// for label culling we need to compare more carefully, if we are on axis, have non-hierarchical labels
			// and have a scaled matrix
			if (!_hierarchicalScale && isOnAxis) {
				// Only when the scale is not hierarchical: with wrapping on, or unequal X and Y
				// matrix scale, on-axis text falls back to the polygon test. A projection along
				// one axis would not hold its true footprint.
				isOnAxis = (labelWrapping || matrix.getXScale() != matrix.getYScale()) ? false : true; // set false if wrapping or scaled
			}
		}

		ArrayPointFloat3 arbitraryString1 = null;
		ArrayPointFloat3 arbitraryString2 = null;
		ArrayPointFloat3 arbitraryString3 = null;
		ArrayPointFloat3 arbitraryString4 = null;

		double distanceBetweenAxis = 0.0;

		// Save the text attributes we will modify
		context.saveFontAttributes();
		// The finally block restores the saved font attributes even if measuring throws.
		try {
			// set the alignment for text calculations
			context.setTextVerticalAlignment(((TextVerticalAlignmentEnum) textVA.getValue()));
			context.setTextHorizontalAlignment(((TextHorizontalAlignmentEnum) textHA.getValue()));

			// The context keeps the alignment chosen by evaluateTextOrientationAlignment. The
			// extent builders below get the configured default alignments back.
			textVA.setValue(_getLabelTextVerticalAlignment());
			textHA.setValue(_getLabelTextHorizontalAlignment());
			
			// Set the text attributes: font, style and weight
			setTextAttributesToContext(context, AxisElementEnum.LABEL, _currentLabelLevel, _labelFontFamily, 
									_labelFontStyle, _labelFontWeight, _labelTextUnderlined, _labelTextStrikeThrough, _textMode, textAngle);

			// and calculate min label x, y, z (start/end)
			double planeLevel;
			double clearBetweenAxis = 0.0;
			// On the axis plane the label line sits at the axis' own cross start (_yStart for an X
			// axis, _xStart otherwise). Off the plane it uses the reference cross and reference
			// plane level.
			if( useAxisPlane == true ) {
				if( _direction.getValue() == AxisDirectionEnum.X) {
					distanceBetweenAxis = _yStart;
				}
				else {
					distanceBetweenAxis = _xStart;
				}
				planeLevel = _planeLevel;
			}
			else {
				distanceBetweenAxis = _referenceCross.getValue().doubleValue();
				planeLevel = _referencePlaneLevel;
			}

			// Loop over all labels
			while (!done) {

				// Get next axis element.
				done = nextLabelValue(axisDataFirst);
				int labelIndex = axisDataFirst.getIndex();

				// get increment position for axis
				double tempPosition = axisDataFirst.getValue();
				String tempTextLabel = axisDataFirst.getString();

				index++;

				// A done result on the second read means there was only one label. The first
				// label's position and text are reused, so the single label is measured against
				// itself and reaches the wrap-around test below. Any later done read carries no
				// label and ends the loop.
				if ((done == true) && (index == 2)) {

					// This occurs in the case that we have a single label only
					// generates a single discrete axis element
					// and does not hit the middle of the function
					tempPosition = lastPositionValue;
					tempTextLabel = lastTextLabel;

				} else if (done == true) {
					break;
				}

				// compute current axisOffset
				double positionOffset = tempPosition - _axleStart;

				// if this is the second position, start computing the bounding box of all polygons
				if (index == 2) {

					// measure the first label
					String tempText = lastTextLabel;
					// The level's formatted flag starts from the first label and is OR-ed with
					// each later label's flag, so it ends true if any measured label is formatted.
					// Label indices are 1-based, hence the -1 on every per-label array.
					_labelFormattedText.set(_currentLabelLevel, _formattedTextLabels.get(_currentLabelLevel)[firstIndex-1]);

					// reset starting point to the first position for the axis
					if (_direction.getValue() == AxisDirectionEnum.X) {
						// The label anchor is start plus offset along the axis, the cross distance
						// across it, and the plane level in z.
						point1.setValue(xLoc, (float)(_xStart + axisOffsetLast));
						point1.setValue(yLoc, (float)(distanceBetweenAxis));
					} else {
						point1.setValue(xLoc, (float)(distanceBetweenAxis));
						point1.setValue(yLoc, (float)(_yStart + axisOffsetLast));
					}
					point1.setValue(zLoc, (float)planeLevel);

					// and now set the label size w/o changing extents
					if( _textMode.getValue() == TextModeEnum.BILLBOARD )
					{
						if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
							context.setFontSize(_labelActualSize.get(_currentLabelLevel));		
						}
						else {
							context.setTextScale(_labelActualSize.get(_currentLabelLevel));
						}
					}
					else
					{
						context.setTextScale(_labelActualSize.get(_currentLabelLevel));
						context.setTextBaselineVector(pfBaseVector);
						context.setTextUpVector(pfUpVector);
					}

					// Need to get to get our best approximation of what the text extents for the current
					// text context will be from the renderer.				
					boolean isExclude = (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE ? true : false);
					// Excluded labels take null extents instead of measured text.
					if( isExclude ) {
						arbitraryString2 = getNullExtents(point1);						
					}
					else {	
						arbitraryString2 = context.getTextExtents(tempText, (boolean)_labelFormattedText.get(_currentLabelLevel), point1, null);						
					}
					
					// save the label background if autoremove is on				
					if ((_removeBehindAndObscuredLabels == true) || (_labelExtents == true)) {

						// utilize pseudoclone here
						_labelBackground.get(_currentLabelLevel)[firstIndex-1] = arbitraryString2.pseudoclonePointFloat3();

						for (int j = 0; j < arbitraryString2.getNumValues(); j++)
							_labelBackground.get(_currentLabelLevel)[firstIndex-1].setValue(j, new PointFloat3(arbitraryString2.getValue(j)));
					}

					// Extents 1/4 keep the bare text quad, rebuilt in axis coordinates for
					// billboard text, and feed the displacements. Extents 2/3 get the margins and
					// feed the overlap tests.
					arbitraryString1 = arbitraryString2.pseudoclonePointFloat3();
					
					for (int j = 0; j < arbitraryString2.getNumValues(); j++) {
						// need to clone this so we can return it to renderer intact
						arbitraryString1.setValue(j, new PointFloat3(arbitraryString2.getValue(j)));
					}
							
					// Save billboard extents in proper coordinate system
					if( _textMode.getValue() == TextModeEnum.BILLBOARD ) {
						buildAxisTextExtents(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
												textAngle, planeLevel, arbitraryString1);
					}
					
					// transfer built extent and add our margins
					buildAxisTextExtentsWithMargins(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
													textAngle, planeLevel, marginSize, marginSize, arbitraryString2);
					
					// find the extents, we need to swap x with y according to direction
					if (_direction.getValue() == AxisDirectionEnum.X) {
						// For an X axis the displacement away from the axis runs along y. For the
						// other direction it runs along x.
						totalMinY = arbitraryString1.getValue(0).getValue(yLoc);
						totalMaxY = totalMinY;
						deltaMinY = totalMinY;
						deltaMaxY = totalMinY;

						// Only the first four extent points are read, so the extents are taken as
						// a quadrilateral.
						for (int j = 1; j < 4; j++) {
							totalMinY = Math.min(totalMinY, arbitraryString1.getValue(j).getValue(yLoc));
							totalMaxY = Math.max(totalMaxY, arbitraryString1.getValue(j).getValue(yLoc));
							deltaMinY = Math.min(deltaMinY, arbitraryString1.getValue(j).getValue(yLoc));
							deltaMaxY = Math.max(deltaMaxY, arbitraryString1.getValue(j).getValue(yLoc));
						} 

						// and keep track of the minimum and maximum for those projections
						_labelMinDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMinY;
						_labelMaxDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMaxY;;

					} else {
						totalMinX = arbitraryString1.getValue(0).getValue(xLoc);
						totalMaxX = totalMinX;
						deltaMinX = totalMinX;
						deltaMaxX = totalMinX;

						for (int j = 1; j < 4; j++) {
							totalMinX = Math.min(totalMinX, arbitraryString1.getValue(j).getValue(xLoc));
							totalMaxX = Math.max(totalMaxX, arbitraryString1.getValue(j).getValue(xLoc));
							deltaMinX = Math.min(deltaMinX, arbitraryString1.getValue(j).getValue(xLoc));
							deltaMaxX = Math.max(deltaMaxX, arbitraryString1.getValue(j).getValue(xLoc));
						}

						// store projection extents of our current
						_labelMinDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMinX;
						_labelMaxDisplacements.get(_currentLabelLevel)[firstIndex-1] = deltaMaxX;
					}

					// store this extent polygon for later use, if required
					if (!isOnAxis) {

						// The polygon is closed by repeating the first corner in slots 8 and 9,
						// which is why both buffers hold 10 values.
						for (int j = 0; j < 4; j++) {
							dPrior[2 * j] = arbitraryString2.getValue(j).getValue(xLoc);
							dPrior[2 * j + 1] = arbitraryString2.getValue(j).getValue(yLoc);
						}
						dPrior[8] = dPrior[0];
						dPrior[9] = dPrior[1];
					}
				}

				// measure the current label
				String tempText = tempTextLabel;

				boolean isFormatted;
				// On the done pass labelIndex comes from a read that returned no label, so the
				// first label's index is used.
				if (done && index == 2) {
					isFormatted = _formattedTextLabels.get(_currentLabelLevel)[firstIndex-1];
				} else {
					isFormatted = _formattedTextLabels.get(_currentLabelLevel)[labelIndex-1];
				}
				_labelFormattedText.set(_currentLabelLevel,
						(boolean)_labelFormattedText.get(_currentLabelLevel) || isFormatted);

				if (_direction.getValue() == AxisDirectionEnum.X) {
					point1.setValue(xLoc, (float)(_xStart + positionOffset));
					point1.setValue(yLoc, (float)(distanceBetweenAxis));
				} else {
					point1.setValue(xLoc, (float)(distanceBetweenAxis));
					point1.setValue(yLoc, (float)(_yStart + positionOffset));
				}
				point1.setValue(zLoc, (float)planeLevel);


				// and now set the label size w/o changing extents
				if( _textMode.getValue() == TextModeEnum.BILLBOARD )
				{
					if( _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE ) {
						context.setFontSize(_labelActualSize.get(_currentLabelLevel));		
					}
					else {
						context.setTextScale(_labelActualSize.get(_currentLabelLevel));
					}
				}
				else
				{
					context.setTextScale(_labelActualSize.get(_currentLabelLevel));
					context.setTextBaselineVector(pfBaseVector);
					context.setTextUpVector(pfUpVector);
				}
							
				
				// Need to get to get our best approximation of what the text extents for the current
				// text context will be from the renderer.
				boolean isExclude = (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE ? true : false);
				if( isExclude ) {
					arbitraryString3 = getNullExtents(point1);
				}
				else {
					arbitraryString3 = context.getTextExtents(tempText, isFormatted, point1, null);						
				}
				

				// save the label background if autoremove is on --> don't compute if this is the last point, 
				// just reuse the first 
				if (((_removeBehindAndObscuredLabels == true) || (_labelExtents == true)) && (done == false)) {
					_labelBackground.get(_currentLabelLevel)[labelIndex-1] = arbitraryString3.pseudoclonePointFloat3();
					for (int j = 0; j < arbitraryString3.getNumValues(); j++) {						
						_labelBackground.get(_currentLabelLevel)[labelIndex-1].setValue(j, new PointFloat3(arbitraryString3.getValue(j)));						
					}
				}

				arbitraryString4 = arbitraryString3.pseudoclonePointFloat3();
				for (int j = 0; j < arbitraryString3.getNumValues(); j++)
					arbitraryString4.setValue(j, new PointFloat3(arbitraryString3.getValue(j)));
				
				// Save billboard extents in proper coordinate system
				if( _textMode.getValue() == TextModeEnum.BILLBOARD ) {
					buildAxisTextExtents(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
											textAngle, planeLevel, arbitraryString4);
				}
				
				// transfer built extent and add our margins
				buildAxisTextExtentsWithMargins(point1, (TextHorizontalAlignmentEnum)textHA.getValue(), (TextVerticalAlignmentEnum)textVA.getValue(),
												textAngle, planeLevel, marginSize, marginSize, arbitraryString3);
				
				// get the x and y extents, we need to swap x with y according to direction
				if (_direction.getValue() == AxisDirectionEnum.X) {
					for (int j = 0; j < 4; j++) {
						totalMinY = Math.min(totalMinY, arbitraryString4.getValue(j).getValue(yLoc));
						totalMaxY = Math.max(totalMaxY, arbitraryString4.getValue(j).getValue(yLoc));
					}

					// On the done pass the "current" label is the first one again, so its stored
					// displacements are left as first measured.
					if (done == false) {
						// and keep track of the minimum and maximum for those projections
						deltaMinY = arbitraryString4.getValue(0).getValue(yLoc);
						deltaMaxY = deltaMinY;

						for (int j = 1; j < 4; j++) {
							deltaMinY = Math.min(deltaMinY, arbitraryString4.getValue(j).getValue(yLoc));
							deltaMaxY = Math.max(deltaMaxY, arbitraryString4.getValue(j).getValue(yLoc));														
						}

						_labelMinDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMinY;
						_labelMaxDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMaxY;;
					}

				} else {
					for (int j = 0; j < 4; j++) {
						totalMinX = Math.min(totalMinX, arbitraryString4.getValue(j).getValue(xLoc));
						totalMaxX = Math.max(totalMaxX, arbitraryString4.getValue(j).getValue(xLoc));
					}

					if (done == false) {
						// and keep track of the minimum and maximum for those projections
						deltaMinX = arbitraryString4.getValue(0).getValue(xLoc);
						deltaMaxX = deltaMinX;

						for (int j = 1; j < 4; j++) {
							deltaMinX = Math.min(deltaMinX, arbitraryString4.getValue(j).getValue(xLoc));
							deltaMaxX = Math.max(deltaMaxX, arbitraryString4.getValue(j).getValue(xLoc));
						}

						// store projection extents of our current label
						_labelMinDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMinX;
						_labelMaxDisplacements.get(_currentLabelLevel)[labelIndex-1] = deltaMaxX;
					}
				}

				// store this extent polygon for later use, if required
				if (!isOnAxis) {
					for (int j = 0; j < 4; j++) {
						dCurrent[2 * j] = arbitraryString3.getValue(j).getValue(xLoc);
						dCurrent[2 * j + 1] = arbitraryString3.getValue(j).getValue(yLoc);
					}

					dCurrent[8] = dCurrent[0];
					dCurrent[9] = dCurrent[1];
				}

				// we wrap around, and test last to first
				if (done == true && index == 2) {


					if (isHierarchicalLabel == true) {

						// we have an on axis case where we have hierarchical labels,
						// we don't actually do a comparison of the string extents but
						// account for how far the margin lines up for our intended
						// character height.

						double minXMargin = 0;
						double maxXMargin = 0;

						if (_direction.getValue() == AxisDirectionEnum.X) {
							// get the min and max extents of the projection for this index top and bottom of the text
							minXMargin = arbitraryString1.getValue(0).getValue(xLoc);
							maxXMargin = minXMargin;

							for (int j = 1; j < 4; j++) {
								minXMargin = Math.min(minXMargin, arbitraryString1.getValue(j).getValue(xLoc));
								maxXMargin = Math.max(maxXMargin, arbitraryString1.getValue(j).getValue(xLoc));
							}

							// save the mins and maxes in this case, we actually compute min and max we need
							// to check with the next label
							minXMargin -= marginSize;
							maxXMargin += marginSize;
						} else {

							// get the min and max extents of the projection for this index left and right
							// of the text
							minXMargin = arbitraryString1.getValue(0).getValue(yLoc);
							maxXMargin = minXMargin;

							for (int j = 1; j < 4; j++) {
								minXMargin = Math.min(minXMargin, arbitraryString1.getValue(j).getValue(yLoc));
								maxXMargin = Math.max(maxXMargin, arbitraryString1.getValue(j).getValue(yLoc));
							}

							// save the mins and maxes in this case, we actually compute min and max we need
							// to check with the next label
							minXMargin -= marginSize ;
							maxXMargin += marginSize;
						}

						// now that we have the maxes and mins, then, independent of on axis or off axis, we
						// check if the margins for the label will overlap the top or bottom line or not
						removeOverlappingLabels = ((maxXMargin > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
							|| (minXMargin < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;

					} else {
						removeOverlappingLabels = false;
					}
				} else if (isOnAxis) {

					// check for displacement greater than font size, horizontally for on-axis text label
					if (_direction.getValue() == AxisDirectionEnum.X) {
						if (isHierarchicalLabel == true) {

							// On the first pair, the first hierarchical label is also checked
							// against its own cell bounds. When filtering applies, it may be
							// marked here before the second label is judged.
							if (index == 2) {
								double currMaxY = arbitraryString1.getValue(0).getValue(xLoc);
								double currMinY = currMaxY;

								for (int j = 1; j < 4; j++) {
									currMinY = Math.min(currMinY, arbitraryString1.getValue(j).getValue(xLoc));
									currMaxY = Math.max(currMaxY, arbitraryString1.getValue(j).getValue(xLoc));
								}

								// notice here that this is the test between the last index and first min and max
								double minXMarker = currMinY - marginSize;
								double maxXMarker = currMaxY + marginSize;
				
								// check for overlap
								removeOverlappingLabels = ((maxXMarker > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
											|| (minXMarker < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;
				
								// for off axis filtering, there can be a strong cluster at this point, as we 
								// allow the full filtering loop to operate to locate a useful starting place
								// this can potentially be a problem.																
								if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

									// Look for string positions within the current filter zone.
									if (_filtering.get(_currentLabelLevel) == true)
									{
										// if the check if valid if this label is within the region of our label				
										_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);

										// now we recheck overlap if filtering and the label has been included
										removeOverlappingLabels = isValidToOverlap(false, _currentLabelLevel, firstIndex-1);
									}
								}
							}

							double currMaxY = arbitraryString4.getValue(0).getValue(xLoc);
							double currMinY = currMaxY;

							for (int j = 1; j < 4; j++) {
								currMaxY = Math.max(currMaxY, arbitraryString4.getValue(j).getValue(xLoc));
								currMinY = Math.min(currMinY, arbitraryString4.getValue(j).getValue(xLoc));
							}

							// tag if the string extents we just measured overlap the lines that bound the max or min bounding areas
							priorMinTarget = currMinY - marginSize;
							priorMaxTarget = currMaxY + marginSize;

						} else {

							// get the primary min and max and the secondary min and max
							double currMaxY = arbitraryString2.getValue(0).getValue(xLoc);
							double currMinY = arbitraryString3.getValue(0).getValue(xLoc);

							for (int j = 1; j < 4; j++) {
								currMaxY = Math.max(currMaxY, arbitraryString2.getValue(j).getValue(xLoc));
								currMinY = Math.min(currMinY, arbitraryString3.getValue(j).getValue(xLoc));
							}

							// false overlap, the difference between the primary maximum and the secondary minimum
							overlapSize = currMaxY - currMinY;

							// keep track of the maximum overlap found here, allowing for margins
							overlapSize += marginSize;
						}

					} else {

						if (isHierarchicalLabel == true) {
							if (index == 2) {
								double currMaxY = arbitraryString1.getValue(0).getValue(yLoc);
								double currMinY = currMaxY;

								for (int j = 1; j < 4; j++) {
									currMinY = Math.min(currMinY, arbitraryString1.getValue(j).getValue(yLoc));
									currMaxY = Math.max(currMaxY, arbitraryString1.getValue(j).getValue(yLoc));
								}

								// notice here that this is the test between the last index and first min and max
								double minXMarker = currMinY - marginSize;
								double maxXMarker = currMaxY + marginSize;

								// check for overlap
								removeOverlappingLabels = ((maxXMarker > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(firstIndex-1)))) 
										|| (minXMarker < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(firstIndex-1))))) ? true : false;

								// for off axis filtering, there can be a strong cluster at this point, as we 
								// allow the full filtering loop to operate to locate a useful starting place
								// this can potentially be a problem.				
								if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

									// Look for string positions within the current filter zone.
									if (_filtering.get(_currentLabelLevel) == true)
									{
										// if the check if valid if this label is within the region of our label				
										_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);

										// now we recheck overlap if filtering and the label has been included
										removeOverlappingLabels = isValidToOverlap(false, _currentLabelLevel, firstIndex-1);
									}
								}
							}

							double currMaxX = arbitraryString4.getValue(0).getValue(yLoc);
							double currMinX = currMaxX;

							for (int j = 1; j < 4; j++) {
								currMaxX = Math.max(currMaxX, arbitraryString4.getValue(j).getValue(yLoc));
								currMinX = Math.min(currMinX, arbitraryString4.getValue(j).getValue(yLoc));
							}

							priorMinTarget = currMinX - marginSize;
							priorMaxTarget = currMaxX + marginSize;

						} else {
							// Get the primary min and max and the secondary min and max.
							double currMaxX = arbitraryString2.getValue(0).getValue(yLoc);
							double currMinX = arbitraryString3.getValue(0).getValue(yLoc);

							for (int j = 1; j < 4; j++) {
								currMaxX = Math.max(currMaxX, arbitraryString2.getValue(j).getValue(yLoc));
								currMinX = Math.min(currMinX, arbitraryString3.getValue(j).getValue(yLoc));
							}

							// false overlap, the difference between the primary maximum and the secondary minimum
							overlapSize = currMaxX - currMinX;
	
							// keep track of the maximum overlap found here, allowing for margins
							overlapSize += marginSize;
						}
					}

					// if this is hierarchical, we do an additional checkup, the label overlaps the bounding box of all the tick marks
					// per the following rules:
					// 		#1 the intended margin on the label extent overlaps the bounding box determined for that region together with
					//			the determined amount of margin
					if (isHierarchicalLabel == true ) {
				       // Look for string positions outside the first and last ticks region
						removeOverlappingLabels = removeOverlappingLabels 
						|| (((priorMaxTarget > (axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(labelIndex-1)))) 
							|| (priorMinTarget < (axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(labelIndex-1)))))
							&& (!ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0)));

					} else {
					
						// overlap if a positive distance remains between distinct positions
						removeOverlappingLabels = (overlapSize > 0) && (!ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0));
					}

				} else {

					// Labels at the same position are never reported as overlapping, and the
					// polygon test is skipped.
					if ((ComparePrecision.reallyIdentical(positionOffset, axisOffsetLast, 1.0))) {
						removeOverlappingLabels = false;	// The current and prior positions are the same
					} else {

						// rotated labels: test the extent polygons
						removeOverlappingLabels = _polygonOverlapUtil.isOverlap(dPrior, dCurrent);
					}
				}

				// Both labels of an overlapping pair are wrapped, using 0-based indices.
				if ((removeLabelOverlap == true) && (removeOverlappingLabels == true)) {

					// handle both labels of the overlapping pair
					wrapLabel(labelIndex - 1);
					wrapLabel(firstIndex-1);
				}

				// filter overlapping labels when they are not removed directly
				if ((removeLabelOverlap == false) && (useAxisPlane == false) && (removeOverlappingLabels == true)) {

					if (_filtering.get(_currentLabelLevel) == true) {
						if (isHierarchicalLabel == true ) { 
							if (done  && (index == 2)) {
								_filterOutLabels.get(_currentLabelLevel)[firstIndex-1] = isValidToFilter(_currentLabelLevel, firstIndex-1);
								removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, firstIndex-1);        	
							} else {
								_filterOutLabels.get(_currentLabelLevel)[labelIndex-1] = isValidToFilter(_currentLabelLevel, labelIndex-1);                            	
								removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, labelIndex-1);        	
							}                    	

						} else {

							// if the check if valid if this label is within the region of our label				
							_filterOutLabels.get(_currentLabelLevel)[labelIndex-1] = isValidToFilter(_currentLabelLevel, labelIndex-1);

							// now we recheck overlap if filtering and the label has been included
							removeOverlappingLabels = isValidToOverlap(true, _currentLabelLevel, labelIndex-1);
						}
						continue;

					} else {
						done = true;
						continue;
					}
				}

				// The current label becomes the reference for the next comparison, with both
				// extent sets and the polygon.
				lastPositionValue = tempPosition;
				lastTextLabel = tempTextLabel;
				axisOffsetLast = positionOffset;
				arbitraryString1 = arbitraryString4;
				arbitraryString2 = arbitraryString3;

				if (!isOnAxis) {
					for (int j = 0; j < 10; j++)
						dPrior[j] = dCurrent[j];
				}
			}
		}
		finally
		{
			// reset text attributes
			context.restoreFontAttributes();
		}

		// Displacements are made relative to the axis line. Example: a lowest y of 4.2 with the
		// axis at 5.0 stores -0.8.
		if (_direction.getValue() == AxisDirectionEnum.X) {

			// make the displacements relative to the axis line
			_labelMinDisplacement.set(_currentLabelLevel, new Double(totalMinY - distanceBetweenAxis));
			_labelMaxDisplacement.set(_currentLabelLevel, new Double(totalMaxY - distanceBetweenAxis));

		} else {

			_labelMinDisplacement.set(_currentLabelLevel, new Double(totalMinX - distanceBetweenAxis));
			_labelMaxDisplacement.set(_currentLabelLevel, new Double(totalMaxX - distanceBetweenAxis));

		}

		// the per-label projected values are also made relative to the axis line
		// by subtracting the distanceBetweenAxis value
		double[] tsourceD = _labelMinDisplacements.get(_currentLabelLevel);
		if (tsourceD != null) {
			for (int tIdx = 0 ; tIdx < tsourceD.length; tIdx++) {
				double val = tsourceD[tIdx];
				_labelMinDisplacements.get(_currentLabelLevel)[tIdx] = val - distanceBetweenAxis;
			}
		}
		tsourceD = _labelMaxDisplacements.get(_currentLabelLevel);
		if (tsourceD != null) {
			for (int tIdx = 0 ; tIdx < tsourceD.length; tIdx++) {
				double val = tsourceD[tIdx];
				_labelMaxDisplacements.get(_currentLabelLevel)[tIdx] = val - distanceBetweenAxis;
			}
		}

		// Layout is adjusted only on the axis-plane pass, after the displacements are final.
		if (useAxisPlane) {
			adjustAxisLabelLayout(context);
		}


		return removeOverlappingLabels;
	}

   /**
    * Adjust axis labels layout when in hierarchical mode.
    * This is the method that implements the axis labels layout.
    * Depending on labelsLevelAlignment and hierarchicalLayout the labels are laid out in different fashion.
    * Labels rotation is influenced by the labelRotation setting and by the axis orientation along the plane selected.
    * 
  */
  protected final void adjustAxisLabelLayout(Context viewObject) {

    // Angle fitting applies only to hierarchical scales that do not use the classic layout and
    // align levels at any angle. Everything else keeps its existing layout.
    if(!(_hierarchicalScale &&
        _hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC &&
        (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE ||
         _labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.DEPTH_LEVEL_AT_ANY_ANGLE))) return;  
    // A level with no labels has nothing to lay out.
    int LabelsPerLevel = _labelCount.get(_currentLabelLevel).intValue();
    if (LabelsPerLevel <= 0) return;

    AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
    if (labelsLevel == null) return;

    // Candidates are tried in order from horizontal to vertical. Index 0 is always 0 degrees.
    double labelAngles1[] = {0.0,30.0, 45.0, 60.0, 90.0};
    double labelAngles2[] = {0.0,-30.0, -45.0, -60.0, -90.0};
    // Check for the label text alignment attributes at the label level
    AttributeEnum aeLabelhta = labelsLevel._getLabelTextHorizontalAlignment();
    AttributeEnum aeLabelvta = labelsLevel._getLabelTextVerticalAlignment();
    AttributeEnum aeLabelJustify = labelsLevel._getLabelTextJustification();
    
    // Every slot of the level first gets the level's own angle and alignments. Labels the loop
    // below never reaches, and the early returns after it, keep these values.
    for (int  i = 0; i < LabelsPerLevel; i++) {
       _labelTextAngles.get(_currentLabelLevel)[i] = labelsLevel.getTextAngle();
       _labelTextHorizontalAlignments.get(_currentLabelLevel)[i] = labelsLevel.getTextHorizontalAlignment();
       _labelTextVerticalAlignments.get(_currentLabelLevel)[i] = labelsLevel.getTextVerticalAlignment();

     // Unless set, the justification follows the horizontal alignment
     // (left to start, right to end and middle otherwise)
       if (aeLabelJustify.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
         if (labelsLevel.getTextHorizontalAlignment() == TextHorizontalAlignmentEnum.LEFT) {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.START;
          }
         else if (labelsLevel.getTextHorizontalAlignment() == TextHorizontalAlignmentEnum.RIGHT) {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.END;
          }
         else  {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.MIDDLE;
          }
        }
       else 
          _labelTextJustifications.get(_currentLabelLevel)[i] = labelsLevel.getTextJustification();
      }


    // Check if label text angle is not user set. In case it is no further calculation is required
    if (labelsLevel._getLabelTextAngle().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) 
      return;
    // determine if the case we need to deal with is labels on X or Y plane
    double labelAngles [] = null;
    int maxPossibleAngle = 0;
    // Y axes try all negative candidates. X axes try only up to the per-level limit in
    // _labelAngleIndex.
    if (_direction.getValue() == AxisDirectionEnum.Y)
     {
      maxPossibleAngle = labelAngles2.length - 1;
      labelAngles = labelAngles2;
    }
    else
     {
      maxPossibleAngle = _labelAngleIndex.get(_currentLabelLevel).intValue();
      // On an X axis, a maximum index of 0 allows only the 0 degree candidate, so the defaults
      // from the first pass stand.
      if (maxPossibleAngle == 0) return;
      labelAngles = labelAngles1;
    }
      
   
    boolean endOfLabels = false;

    int level_label_index = 0;
    int original_label_index = 0;
    AxisElementData data = new AxisElementData();

    // The wall tables are offset by one, so subtracting one gives the component index used with
    // PointFloat3.setValue.
    int wallX = AxisBase.XWALL[_wall] - 1;
    int wallY = AxisBase.YWALL[_wall] - 1;
    int wallZ = AxisBase.ZWALL[_wall] - 1;
    int angleIndex = 0;
    // This starts at -1 and is incremented before use, so the first laid-out label is 0. A retry
    // decrements it, so it counts the same label once.
    int valueIndex = -1; 


    PointFloat3 textPosition = null;

    double labelAngle = 0.0;

    double[] baseline_vector = new double[3];
    double[] up_vector = new double[3];

    AttributeEnum aeInkRectVertical = new AttributeEnum("textVerticalAlignment");
    AttributeEnum aeInkRectHorizontal = new AttributeEnum("textHorizontalAlignment");

    double tickToUse = 0.0;
    // The half-width padding comes first from a user-set major tick width, then from a user-set
    // axle width. Otherwise it is derived as the smaller of 0.3% of the reference axle length and
    // a quarter of the font size, converted back by _pointToWorkbox. For example, an axle of 1000
    // and a font of 8 give min(3, 2) = 2.
    if (_majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        double fontToCompare;
        // In billboard font-size mode the label size is in points, so it is scaled to workbox
        // units before being compared with the axle length.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
         {
          fontToCompare = _labelActualSize.get(_currentLabelLevel).doubleValue() * _pointToWorkbox;
        }
        else {
          fontToCompare = _labelActualSize.get(_currentLabelLevel).doubleValue();
        }
        tickToUse = Math.min(_referenceAxleLength * 0.003,
                             fontToCompare * 0.25) / _pointToWorkbox;
      }
      else {
        tickToUse = _axleWidth.getValue().doubleValue();
      }
    }
    else {
      tickToUse =_majorTickMarkWidth.getValue().doubleValue();
    }
    // Half the tick width in workbox units pads each side of a label's span along the axis before
    // the overshoot test.
    double a = 0.5 * tickToUse * _pointToWorkbox;
    double startAxisPoint = 0.0;
    if (_direction.getValue() == AxisDirectionEnum.X)
      startAxisPoint = _yStart;
     else
      startAxisPoint = _xStart;

    double wallLevel = _planeLevel;

    // Font attributes are restored in finally, so the context is left as found even if layout
    // throws.
    viewObject.saveFontAttributes();
    try { 
      while (!endOfLabels) { 
        // The index before nextLabelValue is kept so an overshooting label can be rewound and
        // retried. After the call the index is one-based, hence every per-label array below is
        // read at level_label_index - 1.
        original_label_index = data.getIndex();
        endOfLabels = nextLabelValue(data);
        level_label_index = data.getIndex();
        final double theCoordinate = data.getValue();
        String tempLabel = data.getString();

        if (endOfLabels == true) break;
        valueIndex++;

        
        if (_labelRotation.getValue() == AxisLabelRotationEnum.CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X)
            labelAngle = -  labelAngles[angleIndex];
         }
       else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
               labelAngle = -labelAngles[angleIndex];
            else
               labelAngle = labelAngles[angleIndex];
           // On the negative side of the plane the rotation sign is inverted.
           if (_yPlane < 0) labelAngle = - labelAngle;
           }
          else {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
               labelAngle = labelAngles[angleIndex];
            else
               labelAngle = -labelAngles[angleIndex];
           if (_xPlane < 0) labelAngle = - labelAngle;
           }
           
          labelAngle = adjustLabelRotationAngle(labelAngle);  
          
         }
       else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)          
               labelAngle = labelAngles[angleIndex];
            else
               labelAngle = - labelAngles[angleIndex];
            if (_yPlane < 0) labelAngle = - labelAngle;
           }
          else {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)          
               labelAngle = - labelAngles[angleIndex];
            else
               labelAngle = labelAngles[angleIndex];
            if (_xPlane < 0) labelAngle = - labelAngle;
           }
         labelAngle = adjustLabelRotationAngle(labelAngle);  
         }
        else 
          labelAngle = labelAngles[angleIndex];
		
       // Cheat : we need to normalize axis axisdeviationAngle to avoid problem with y axis		
		double normalizedAngle = normalizeAngle(labelAngle + _axisDeviationAngle + _outputAngle);
        if (ComparePrecision.reallyGreater(normalizedAngle, 90.0, 1) &&
            ComparePrecision.reallySmaller(normalizedAngle, 270, 1)) 
          labelAngle += 180;
          
        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
          BillboardTextAngleRangeEnum restrictAngle = labelsLevel.getRestrictBillboardTextAngle();
          labelAngle =  restrictTextAngle(restrictAngle, labelAngle);
          // ZERO_DEGREE sets angleIndex to the last candidate, so the overshoot test below never
          // asks for a retry at a steeper angle.
          if (restrictAngle == BillboardTextAngleRangeEnum.ZERO_DEGREE)
            angleIndex = maxPossibleAngle;
         }
		  _labelTextAngles.get(_currentLabelLevel)[level_label_index - 1] = labelAngle;
        // Only alignments not set locally on the level are replaced by ones derived from the
        // angle.
        if (aeLabelhta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
            aeLabelvta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) { 
            // Get text alignment data for the label angle
          final AxisTextAlignmentData textAlignmentData = getTextAlignment(AxisElementEnum.LABEL, labelAngle);
          if (aeLabelhta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            _labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1] =
                textAlignmentData.getTextHorizontalAlignment();
            
          }
          if (aeLabelvta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            _labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1] =
                textAlignmentData.getTextVerticalAlignment();
            

          }
  
        }

        if (aeLabelJustify.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // Unless set, the justification follows the horizontal alignment
          // (left to start, right to end and middle otherwise)
          TextHorizontalAlignmentEnum textHoriz = _labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1];
          if (textHoriz == TextHorizontalAlignmentEnum.LEFT) {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.START;
            
          }
          else if (textHoriz == TextHorizontalAlignmentEnum.RIGHT) {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.END;

          }
          else {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.MIDDLE;
            
          }

        }

        // Alignment was chosen from the angle without _outputAngle. Orientation, context
        // attributes and the pick area use the full angle.
        labelAngle += _outputAngle;
        aeInkRectVertical.setValue(_labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1]);
        aeInkRectHorizontal.setValue(_labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1]);

        evaluateTextOrientationAlignment (labelAngle, up_vector, baseline_vector, aeInkRectHorizontal, aeInkRectVertical);

        PointFloat3 textBaselineVector = new PointFloat3((float) baseline_vector[0], (float) baseline_vector[1], (float) baseline_vector[2]);
        PointFloat3 textUpVector =  new PointFloat3((float) up_vector[0], (float) up_vector[1], (float) up_vector[2]);

        textPosition = new PointFloat3(0, 0, 0);
        // Need to set new vertical and horizontal alignment into BB to get correct extents
        viewObject.setTextVerticalAlignment((TextVerticalAlignmentEnum) aeInkRectVertical.getValue());
        viewObject.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) aeInkRectHorizontal.getValue());

       // Restore the stored alignment values
        aeInkRectVertical.setValue(_labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1]);
        aeInkRectHorizontal.setValue(_labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1]);

        setTextAttributesToContext(viewObject, AxisElementEnum.LABEL, _currentLabelLevel, 
                                   _labelFontFamily,
                                   _labelFontStyle, _labelFontWeight, 
                                   _labelTextUnderlined, _labelTextStrikeThrough,
                                   _textMode, labelAngle);
        double shiftValue = 0.0;
        shiftValue = theCoordinate - _axleStart;
        String currentlabelText = tempLabel;
        boolean newFormattedText = _formattedTextLabels.get(_currentLabelLevel)[level_label_index - 1];
        double tx = 0;
        double ty = 0;
        double tz = 0;
        // The along-axis coordinate is the label's offset from _axleStart added to the axis start.
        // The cross coordinate is the other start, and the third is the plane level. All are
        // written into the wall's component order.
        if (_direction.getValue() == AxisDirectionEnum.X)
         {
          tx = _xStart + shiftValue;
          ty = startAxisPoint;
         }
        else
         {
          tx = startAxisPoint;
          ty = _yStart + shiftValue; 
        }
        tz = wallLevel;
        
        textPosition.setValue(wallX, (float) tx );
        textPosition.setValue(wallY, (float) ty );
        textPosition.setValue(wallZ, (float) tz );
          
        if (_textMode.getValue() == TextModeEnum.BILLBOARD )
         {
          // Billboard text in font-size mode is sized in points, and otherwise by scale. Only
          // non-billboard text gets explicit baseline and up vectors.
          if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
            viewObject.setFontSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
          }
          else {
            viewObject.setTextScale(_labelActualSize.get(_currentLabelLevel).doubleValue());
          }
         }
        else
         {
          viewObject.setTextScale( _labelActualSize.get(_currentLabelLevel).doubleValue());
          viewObject.setTextBaselineVector(textBaselineVector);
          viewObject.setTextUpVector(textUpVector);      
        }
      
        ArrayPointFloat3 labelExtents;
        boolean excludeLabel = _labelElement.getValue() == AxisElementStatusEnum.EXCLUDE;
        // Excluded labels still get null extents at their position, so the rest of the layout runs
        // unchanged.
        if (excludeLabel) {
          labelExtents = getNullExtents (textPosition);
         }
        else  {
            labelExtents = viewObject.getTextExtents (currentlabelText, newFormattedText, textPosition, null);
        }
        // check if we have to check for label size.
        if (_removeBehindAndObscuredLabels || _labelExtents) { 
         _labelBackground.get(_currentLabelLevel)[level_label_index - 1]  = labelExtents.pseudoclonePointFloat3();
         for (int i = 0; i < labelExtents.getNumValues(); i++)
            _labelBackground.get(_currentLabelLevel)[level_label_index - 1].setValue(i, new PointFloat3(labelExtents.getValue(i)));
        }
       ArrayPointFloat3 pickArea = labelExtents.pseudoclonePointFloat3();
       for (int i = 0; i < labelExtents.getNumValues(); i++)
        pickArea.setValue(i, new PointFloat3(labelExtents.getValue(i)));
        // Generate pick area.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
          buildAxisTextExtents (textPosition, (TextHorizontalAlignmentEnum) aeInkRectHorizontal.getValue(),
                   (TextVerticalAlignmentEnum) aeInkRectVertical.getValue(), labelAngle,  wallLevel, pickArea);

        // Only the first four pick-area points are read. Their spread across the axis, wallY for X
        // and wallX otherwise, gives the label's displacement range.
        if (valueIndex == 0) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          } else  {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          }
        }
        else { 
          if (_direction.getValue() == AxisDirectionEnum.X) {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          } else {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          }
        }

        double minSize = 0.0;
        double maxSize = 0.0;
        // The along-axis span uses the other component, widened by a on both sides.
        if (_direction.getValue() == AxisDirectionEnum.X) { 
          double maxCoordinate = 0.0;
          double minCoordinate = 0.0; 
          maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
          for (int i = 1; i < 4; i++) {
            maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
          }
          minSize = minCoordinate - a;
          maxSize = maxCoordinate + a;
        }
        else { 
          double maxCoordinate = 0.0;
          double minCoordinate = 0.0; 
          maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
          for (int i = 1; i < 4; i++) {
            maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
          }
          minSize = minCoordinate - a;
          maxSize = maxCoordinate + a;
        }
          
          
        // If the label overshoots its span, retry the same label with the next angle
        boolean overShoot = false;
        // A label fails when its padded span passes either bound: the position in
        // axisFloatsSecondary at its secondary index, or the one at its primary index. On failure,
        // if a steeper angle remains, the data index is rewound and valueIndex stepped back, so
        // the same label is laid out again at the next angle. Otherwise angleIndex goes back to 0
        // for the next label, so the last angle is kept even if it still overshoots.
        if (((maxSize > axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(level_label_index - 1)))
           || (minSize < axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(level_label_index - 1))))
           && angleIndex < maxPossibleAngle) {
           angleIndex++;
           overShoot = true; 
        }
        else
          angleIndex = 0;
        if (overShoot) {
          data.setIndex(original_label_index);
          valueIndex--;
         }
      }   
    }
    finally {
      viewObject.restoreFontAttributes();
	}
    double startPosition = 0.0;
    boolean flag = false;
    double minDis = 0.0;
    // minDisArray is the same array as the level entry, so the second loop reads the offsets
    // written by the first. Filtered-out labels are neither shifted nor counted. With no array, or
    // no unfiltered label, the level minimum stays 0.
    double[] minDisArray = _labelMinDisplacements.get(_currentLabelLevel);
    if (minDisArray != null) {
      for (int i = 0; i < minDisArray.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          startPosition = minDisArray[i];
          _labelMinDisplacements.get(_currentLabelLevel)[i] = startPosition - startAxisPoint;
         }
       }
      for (int i = 0; i < minDisArray.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          if (!flag)
           {
            minDis = minDisArray[i];
            flag = true;
          }
          else {
            minDis = Math.min(minDis, minDisArray[i]);
          }
        }
      }
    }
    _labelMinDisplacement.set(_currentLabelLevel, new Double(minDis));


    double maxDis = 0.0;
    flag = false;
    // This mirrors the minimum pass. Unfiltered maxima become offsets from startAxisPoint, and
    // their largest value is stored, or 0 when none qualifies.
    double[] maxDisArrays = _labelMaxDisplacements.get(_currentLabelLevel);
    if (maxDisArrays != null)
     {
      
      for (int i = 0; i < maxDisArrays.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i]) {
          
          startPosition = maxDisArrays[i];
          _labelMaxDisplacements.get(_currentLabelLevel)[i] = startPosition - startAxisPoint;
        }
      }
      for (int i = 0; i < maxDisArrays.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          if (!flag) {
            maxDis = maxDisArrays[i];
            flag = true;
          }
          else
            maxDis = Math.max(maxDis, maxDisArrays[i]);
        }
      }
    }
    _labelMaxDisplacement.set(_currentLabelLevel, new Double(maxDis));
   return; 
 
  }

    /**
     * Secondary axis strings, one array per label level.
     */
    private ArrayList<ArrayString> axisStringsSecondary;

    /**
     * Tertiary axis strings, one array per label level. May hold fewer levels
     * than the other lists.
     */
    private ArrayList<ArrayString> axisStringsTertiary;


    /**
     * Per-level lists indexed by _currentLabelLevel. Each per-level boolean array is indexed by
     * label index - 1, like the label arrays.
     */
    protected ArrayList<Integer> _labelCount;


    /**
     * Advances to the next label of the current level that is not filtered out.
     * Returns true when no label is left.
     */
    protected final boolean nextLabelValue(AxisElementData skipElem)
    {
        // Get the next available labelvalue

        int index;
        // The index is advanced before it is read, so a skipElem starting at index 0 yields the
        // first label.
        skipElem.setIndex(skipElem.getIndex() + 1);
        index = skipElem.getIndex();

        boolean returnFlag = true;
        boolean skip = true;
        while (skip)
        {
            skip = false;

            // The label index is 1-based: it runs from 1 up to the level's label count and every
            // array is read at index - 1. Once the index passes the count, skip stays false and
            // the loop ends with returnFlag still true.
            if (index <= _labelCount.get(_currentLabelLevel))
            {
                // A filtered label is passed over by advancing the index and looping again. A run
                // of filtered labels at the end of the level therefore counts as exhausted.
                if (_filterOutLabels.get(_currentLabelLevel)[index - 1])
                {
                    skipElem.setIndex(skipElem.getIndex() + 1);
                    index = skipElem.getIndex();
                    skip = true;
                }
                else
                {
                    skipElem.setValue(labelValues.get(_currentLabelLevel)
                            .getValue(index - 1));

                    skipElem.setString(labelStrings.get(_currentLabelLevel)
                            .getValue(index - 1));

                    // tertiary strings are only used if they exist for this level
                    skipElem.setFullString(axisStringsSecondary.get(_currentLabelLevel)
                            .getValue(index - 1));

                    // When the tertiary list has no entry for this level, skipElem keeps whatever
                    // tertiary label it already held.
                    if (_currentLabelLevel < axisStringsTertiary.size())
                    {
                        skipElem.setImageMapArea(axisStringsTertiary.get(_currentLabelLevel)
                                .getValue(index - 1));
                    }

                    // check to see if it is formatted
                    skipElem
                            .setFormatted(_formattedTextLabels.get(_currentLabelLevel)[index - 1]);

                    // False means skipElem now holds a valid label.
                    returnFlag = false;
                }
            }
        }

        return returnFlag;
    }

    /**
     * Picks label, text or unit alignment from the axis angle and the element's justification. For
     * any other element the result is returned with no alignment set.
     */
    protected final AxisTextAlignmentData getTextAlignment(AxisElementEnum element, double angle)
    {
        // alignment tables indexed by [justification][angle region]
        TextHorizontalAlignmentEnum vanillaDefaultAxialign[][] = {
                {TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.LEFT},
                {TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.RIGHT}};

        TextVerticalAlignmentEnum vanillaDefaultAxvalign[][] = {
                {TextVerticalAlignmentEnum.TOP, TextVerticalAlignmentEnum.MIDDLE,
                        TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.MIDDLE},
                {TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.MIDDLE,
                        TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.MIDDLE}};


        TextHorizontalAlignmentEnum vanillaUnitAxialign[][] = {
                {TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.LEFT},
                {TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.RIGHT}};

        TextVerticalAlignmentEnum vanillaUnitAxvalign[][] = {
                {TextVerticalAlignmentEnum.TOP, TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.BOTTOM},
                {TextVerticalAlignmentEnum.BOTTOM, TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.BOTTOM}};

        int region = 0;
        AxisTextAlignmentData result = new AxisTextAlignmentData();

        // normalize angle
        double tmpangle = Math.abs(angle) % 360;
        // Maps any angle into 0..360, counting negative angles back from 360: -30 gives 330, 390
        // gives 30. A multiple of -360 yields 360, which falls through to region 0 below.
        tmpangle = ((angle < 0) ? (360 - tmpangle) : tmpangle);

        if (element == AxisElementEnum.LABEL || element == AxisElementEnum.TEXT)
        {
            // Regions: 0 up to 15 degrees, 1 up to 165, 2 up to 195, 3 up to 345, then back to 0.
            // Angles at or within the precision of a boundary fall into the lower region.
            if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 15, 1))
            {
                region = 0;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 165, 1))
            {
                region = 1;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 195, 1))
            {
                region = 2;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 345, 1))
            {
                region = 3;
            }
            else
            {
                region = 0;
            }

        }
        else if (element == AxisElementEnum.UNIT)
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 15, 1))
                {
                    region = 0;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 165, 1))
                {
                    region = 1;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 195, 1))
                {
                    region = 2;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 345, 1))
                {
                    region = 3;
                }
                else
                {
                    region = 0;
                }

            }
            else
            {
                // Non-X unit text uses plain 90-degree quadrants with strict comparisons, so
                // exactly 90 lands in region 1.
                if (ComparePrecision.reallySmaller(tmpangle, 90, 1))
                {
                    region = 0;
                }
                else if (ComparePrecision.reallySmaller(tmpangle, 180, 1))
                {
                    region = 1;
                }
                else if (ComparePrecision.reallySmaller(tmpangle, 270, 1))
                {
                    region = 2;
                }
                else
                {
                    region = 3;
                }
            }
        }

        // select alignment by element and justification
        if (element == AxisElementEnum.LABEL)
        {
            // RIGHT justification selects row 0 of the tables; every other justification selects
            // row 1.
            int just = (_labelJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;
            result.setTextHorizontalAlignment(vanillaDefaultAxialign[just][region]);
            result.setTextVerticalAlignment(vanillaDefaultAxvalign[just][region]);
        }
        else if (element == AxisElementEnum.TEXT)
        {
            int just = (_textJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;

            result.setTextHorizontalAlignment(vanillaDefaultAxialign[just][region]);
            result.setTextVerticalAlignment(vanillaDefaultAxvalign[just][region]);
        }
        else if (element == AxisElementEnum.UNIT)
        {
            int just = (_unitJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;
            // X-direction units share the label and text tables; other directions use the unit
            // tables.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                result.setTextHorizontalAlignment(vanillaDefaultAxialign[just][region]);
                result.setTextVerticalAlignment(vanillaDefaultAxvalign[just][region]);
            }
            else
            {
                result.setTextHorizontalAlignment(vanillaUnitAxialign[just][region]);
                result.setTextVerticalAlignment(vanillaUnitAxvalign[just][region]);
            }
        }

        return result;

    }

    /**
     * Must hold an AxisLabelFittingEnum whenever it is set locally. Any other value is reported
     * with code 160.
     */
    protected AttributeEnum _labelFitting;
    /**
     * Must hold an AxisLabelRotationEnum whenever it is set locally. Any other value is reported
     * with code 197.
     */
    protected AttributeEnum _labelRotation;
    /**
     * Must hold an AxisLabelTruncationEnum whenever it is set locally. Any other value is reported
     * with code 210.
     */
    protected AttributeEnum _labelTruncation;

    // -------------- Protected Internal Methods --------------------//

    /**
     * Checks the locally set axis attribute values against their allowed
     * types and ranges, and throws an axis exception for any value that is
     * out of bounds.
     */
    protected final void doSimpleRangeChecking()
    {
        // Each check is skipped while the attribute's local source mode is UNSET, so only values
        // set on this axis itself are validated, and a value that comes from another source is not
        // examined here. The checks run in the order written. If throwAxisException ends the
        // method, only the first bad attribute in this order is reported, so moving a block
        // changes which error a caller sees.
        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum))
            {
                // For type checks, the stored value is reported through its own toString together
                // with the attribute name. The message therefore shows what was actually set, not
                // the type that was expected.
                throwAxisException(AxisExceptions.E_INVALID_AXIS_ORDER, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        if (_axisScope.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axisScope.getValue() instanceof AxisScopeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_AXIS_SCOPE, _axisScope.getValue().toString(), _axisScope.getName());
            }
        }

        // Axis, label, unit and text justification all require an AxisJustificationEnum. The
        // separate label, unit and text "TextJustification" attributes require a
        // TextJustificationEnum instead, and each of these attributes reports its own code.
        if (_justification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_justification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_JUSTIFICATION, _justification.getValue().toString(), _justification.getName());
            }
        }

        if (_scaleResolution.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_scaleResolution.getValue() instanceof AxisScaleResolutionEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_SCALE_RESOLUTION, _scaleResolution.getValue().toString(), _scaleResolution.getName());
            }
        }

        // The text mode must be a TextModeEnum from the shared text package, not an axis-specific
        // type.
        if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textMode.getValue() instanceof TextModeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_MODE, _textMode.getValue().toString(), _textMode.getName());
            }
        }

        // The billboard text size mode must be a BillboardTextSizeModeEnum. Its code, 207, is
        // separate from the one used by the billboard angle restrictions.
        if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_billboardTextSizeMode.getValue() instanceof BillboardTextSizeModeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_SIZE_MODE, _billboardTextSizeMode.getValue().toString(), _billboardTextSizeMode.getName());
            }
        }

        if (_colorMapValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // DOMAIN is refused even though it is an AxisColorMapValueEnum. On this axis every
            // other value of that enum passes, and DOMAIN fails with the same code (180) as a
            // value of the wrong type.
            if (!(_colorMapValue.getValue() instanceof AxisColorMapValueEnum)
                    || _colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN)
            {
                throwAxisException(AxisExceptions.E_INVALID_COLOR_MAP_VALUE, _colorMapValue.getValue().toString(), _colorMapValue.getName());
            }
        }

        // The axle, tick mark, tick line, label, unit and text color styles all require an
        // AxisColorStyleEnum, but each reports a distinct code.
        if (_axleColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axleColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_AXLE_COLOR_STYLE, _axleColorStyle.getValue().toString(), _axleColorStyle.getName());
            }
        }

        // The axle, tick mark, tick line, label, unit and text element attributes must all be
        // AxisElementStatusEnum values.
        if (_axleElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axleElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_AXLE_ELEMENT_STATUS, _axleElement.getValue().toString(), _axleElement.getName());
            }
        }

        // Styles are integers checked only against a lower bound. Zero and above pass, and no
        // upper limit is applied here. The same rule holds for the major and minor tick mark
        // styles and the major and minor tick line styles.
        if (_axleStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_axleStyle.getValue().intValue() < 0)
            {
                // Integer failures are reported through Integer.toString, so a style of -2 appears
                // in the message as "-2".
                throwAxisException(AxisExceptions.E_INVALID_AXLE_STYLE, Integer.toString(_axleStyle.getValue().intValue()), _axleStyle.getName());
            }
        }

        // Widths, lengths, clearances and sizes are doubles that must not be negative. Exactly 0.0
        // is accepted, so a zero width or clearance passes this check.
        if (_axleWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_axleWidth.getValue().doubleValue() < 0.0)
            {
                // The reported text comes from Double.toString. A width of -0.5 is shown as
                // "-0.5", but a small one such as -0.000001 is shown as "-1.0E-6".
                throwAxisException(AxisExceptions.E_NEGATIVE_AXLE_WIDTH, Double.toString(_axleWidth.getValue().doubleValue()), _axleWidth.getName());
            }
        }

        if (_majorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_JUSTIFICATION, _majorTickMarkJustification.getValue().toString(), _majorTickMarkJustification.getName());
            }
        }

        if (_majorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_COLOR_STYLE, _majorTickMarkColorStyle.getValue().toString(), _majorTickMarkColorStyle.getName());
            }
        }

        if (_majorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_ELEMENT_STATUS, _majorTickMarkElement.getValue().toString(), _majorTickMarkElement.getName());
            }
        }

        // Major tick mark ends, label ends and major tick line ends all require an
        // AxisElementEndsEnum.
        if (_majorTickMarkEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_ENDS, _majorTickMarkEnds.getValue().toString(), _majorTickMarkEnds.getName());
            }
        }

        // Tick mark length is checked here only for sign. Its units are validated separately, so a
        // length and its units can each fail on their own.
        if (_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkLength.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_LENGTH, Double.toString(_majorTickMarkLength.getValue().doubleValue()), _majorTickMarkLength.getName());
            }
        }

        if (_majorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // Major and minor tick mark length units both report code 211. The code alone does not
            // show which of the two failed; the attribute name passed with it does.
            if (!(_majorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_DIMENSION_UNITS, _majorTickMarkLengthUnits.getValue().toString(), _majorTickMarkLengthUnits.getName());
            }
        }

        if (_majorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkStyle.getValue().intValue() < 0)
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_MARK_STYLE, Integer.toString(_majorTickMarkStyle.getValue().intValue()), _majorTickMarkStyle.getName());
            }
        }

        if (_majorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_WIDTH, Double.toString(_majorTickMarkWidth.getValue().doubleValue()), _majorTickMarkWidth.getName());
            }
        }

        if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_MARK_CLEARANCE, Double.toString(_majorTickMarkClearance.getValue().doubleValue()), _majorTickMarkClearance.getName());
            }
        }

        if (_minorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_JUSTIFICATION, _minorTickMarkJustification.getValue().toString(), _minorTickMarkJustification.getName());
            }
        }

        // The minor tick mark range is checked only for type, so any AxisMinorTickMarkRangeEnum
        // value is accepted.
        if (_minorTickMarkRange.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkRange.getValue() instanceof AxisMinorTickMarkRangeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_RANGE, _minorTickMarkRange.getValue().toString(), _minorTickMarkRange.getName());
            }
        }

        if (_minorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_COLOR_STYLE, _minorTickMarkColorStyle.getValue().toString(), _minorTickMarkColorStyle.getName());
            }
        }

        if (_minorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_ELEMENT_STATUS, _minorTickMarkElement.getValue().toString(), _minorTickMarkElement.getName());
            }
        }

        if (_minorTickMarkFrequency.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // This is the only attribute here that also has an upper limit. isOutsideRange is
            // asked about the span from 1 to 100, so a frequency of 0 or a negative one is refused
            // along with values above 100.
            if (isOutsideRange(_minorTickMarkFrequency.getValue().intValue(), 1, 100))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_FREQUENCY, Integer.toString(_minorTickMarkFrequency.getValue().intValue()), _minorTickMarkFrequency.getName());
            }
        }

        if (_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkLength.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_LENGTH, Double.toString(_minorTickMarkLength.getValue().doubleValue()), _minorTickMarkLength.getName());
            }
        }

        if (_minorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_DIMENSION_UNITS, _minorTickMarkLengthUnits.getValue().toString(), _minorTickMarkLengthUnits.getName());
            }
        }

        if (_minorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkStyle.getValue().intValue() < 0)
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_MARK_STYLE, Integer.toString(_minorTickMarkStyle.getValue().intValue()), _minorTickMarkStyle.getName());
            }
        }

        if (_minorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_WIDTH, Double.toString(_minorTickMarkWidth.getValue().doubleValue()), _minorTickMarkWidth.getName());
            }
        }

        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_MARK_CLEARANCE, Double.toString(_minorTickMarkClearance.getValue().doubleValue()), _minorTickMarkClearance.getName());
            }
        }

        // The label, unit and text billboard angle restrictions all report code 179 and are told
        // apart only by the attribute name.
        if (_restrictLabelBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictLabelBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_ANGLE_RANGE, _restrictLabelBillboardTextAngle.getValue().toString(),
                        _restrictLabelBillboardTextAngle.getName());
            }
        }

        if (_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_STYLE, _labelFontStyle.getValue().toString(), _labelFontStyle.getName());
            }
        }

        if (_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FONT_WEIGHT, _labelFontWeight.getValue().toString(), _labelFontWeight.getName());
            }
        }

        // Label justification positions the label relative to the axis and uses
        // AxisJustificationEnum. The label text justification below is a different attribute with
        // a different type and code.
        if (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_JUSTIFICATION, _labelJustification.getValue().toString(), _labelJustification.getName());
            }
        }

        if (_labelTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_HORIZONTAL_ALIGNMENT, _labelTextHorizontalAlignment.getValue().toString(), _labelTextHorizontalAlignment.getName());
            }
        }

        if (_labelTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_VERTICAL_ALIGNMENT, _labelTextVerticalAlignment.getValue().toString(), _labelTextVerticalAlignment.getName());
            }
        }

        // Unlike _labelJustification, this attribute must be a TextJustificationEnum from the text
        // package. Putting an AxisJustificationEnum here fails with code 194.
        if (_labelTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_TEXT_JUSTIFICATION, _labelTextJustification.getValue().toString(), _labelTextJustification.getName());
            }
        }

        if (_labelColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_COLOR_STYLE, _labelColorStyle.getValue().toString(), _labelColorStyle.getName());
            }
        }

        // Label fitting is declared in this class rather than in AxisBase. It is still validated
        // in the same pass, between the label color style and label element checks.
        if (_labelFitting.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFitting.getValue() instanceof AxisLabelFittingEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FITTING, _labelFitting.getValue().toString(), _labelFitting.getName());
            }
        }

        if (_labelElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ELEMENT_STATUS, _labelElement.getValue().toString(), _labelElement.getName());
            }
        }

        if (_labelEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ENDS, _labelEnds.getValue().toString(), _labelEnds.getName());
            }
        }

        // A label size of 0.0 passes. Only negative sizes are refused.
        if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_labelSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_SIZE, Double.toString(_labelSize.getValue().doubleValue()), _labelSize.getName());
            }
        }

        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_labelClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_CLEARANCE, Double.toString(_labelClearance.getValue().doubleValue()), _labelClearance.getName());
            }
        }

        // Label rotation is checked only for type; an AxisLabelRotationEnum value of any kind
        // passes.
        if (_labelRotation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelRotation.getValue() instanceof AxisLabelRotationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_ROTATION, _labelRotation.getValue().toString(), _labelRotation.getName());
            }
        }

        // The filtering type comes from the fw package rather than from the axis package, like
        // AxisOrderEnum.
        if (_labelFiltering.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFiltering.getValue() instanceof LabelFilteringEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_FILTERING, _labelFiltering.getValue().toString(), _labelFiltering.getName());
            }
        }

        // Truncation, like fitting and rotation, is a field of this class and is checked only for
        // type.
        if (_labelTruncation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTruncation.getValue() instanceof AxisLabelTruncationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_LABEL_TRUNCATION, _labelTruncation.getValue().toString(), _labelTruncation.getName());
            }
        }

        if (_restrictUnitBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictUnitBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_ANGLE_RANGE, _restrictUnitBillboardTextAngle.getValue().toString(), _restrictUnitBillboardTextAngle.getName());
            }
        }

        if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_FONT_STYLE, _unitFontStyle.getValue().toString(), _unitFontStyle.getName());
            }
        }

        if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_FONT_WEIGHT, _unitFontWeight.getValue().toString(), _unitFontWeight.getName());
            }
        }

        if (_unitJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_JUSTIFICATION, _unitJustification.getValue().toString(), _unitJustification.getName());
            }
        }

        if (_unitTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_HORIZONTAL_ALIGNMENT, _unitTextHorizontalAlignment.getValue().toString(), _unitTextHorizontalAlignment.getName());
            }
        }

        if (_unitTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_VERTICAL_ALIGNMENT, _unitTextVerticalAlignment.getValue().toString(), _unitTextVerticalAlignment.getName());
            }
        }

        if (_unitTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_TEXT_JUSTIFICATION, _unitTextJustification.getValue().toString(), _unitTextJustification.getName());
            }
        }

        if (_unitColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_COLOR_STYLE, _unitColorStyle.getValue().toString(), _unitColorStyle.getName());
            }
        }

        if (_unitElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_UNIT_ELEMENT_STATUS, _unitElement.getValue().toString(), _unitElement.getName());
            }
        }

        if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_unitClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_UNIT_CLEARANCE, Double.toString(_unitClearance.getValue().doubleValue()), _unitClearance.getName());
            }
        }

        if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_unitSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_UNIT_SIZE, Double.toString(_unitSize.getValue().doubleValue()), _unitSize.getName());
            }
        }

        if (_restrictTextBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictTextBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_BILLBOARD_TEXT_ANGLE_RANGE, _restrictTextBillboardTextAngle.getValue().toString(), _restrictTextBillboardTextAngle.getName());
            }
        }

        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_FONT_STYLE, _textFontStyle.getValue().toString(), _textFontStyle.getName());
            }
        }

        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_FONT_WEIGHT, _textFontWeight.getValue().toString(), _textFontWeight.getName());
            }
        }

        if (_textJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_JUSTIFICATION, _textJustification.getValue().toString(), _textJustification.getName());
            }
        }

        if (_textTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_HORIZONTAL_ALIGNMENT, _textTextHorizontalAlignment.getValue().toString(), _textTextHorizontalAlignment.getName());
            }
        }

        if (_textTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_VERTICAL_ALIGNMENT, _textTextVerticalAlignment.getValue().toString(), _textTextVerticalAlignment.getName());
            }
        }

        if (_textTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_TEXT_JUSTIFICATION, _textTextJustification.getValue().toString(), _textTextJustification.getName());
            }
        }

        if (_textColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_COLOR_STYLE, _textColorStyle.getValue().toString(), _textColorStyle.getName());
            }
        }

        if (_textElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_TEXT_ELEMENT_STATUS, _textElement.getValue().toString(), _textElement.getName());
            }
        }

        if (_textSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_textSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_TEXT_SIZE, Double.toString(_textSize.getValue().doubleValue()), _textSize.getName());
            }
        }

        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_textClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_TEXT_CLEARANCE, Double.toString(_textClearance.getValue().doubleValue()), _textClearance.getName());
            }
        }

        // The tick line checks mirror the tick mark checks: an integer style that must not be
        // negative, a double width that must not be negative, and type checks for color style,
        // element and ends.
        if (_majorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickLineStyle.getValue().intValue() < 0)
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_STYLE, Integer.toString(_majorTickLineStyle.getValue().intValue()), _majorTickLineStyle.getName());
            }
        }

        if (_majorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickLineWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MAJOR_TICK_LINE_WIDTH, Double.toString(_majorTickLineWidth.getValue().doubleValue()), _majorTickLineWidth.getName());
            }
        }

        if (_majorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_COLOR_STYLE, _majorTickLineColorStyle.getValue().toString(), _majorTickLineColorStyle.getName());
            }
        }

        if (_majorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_ELEMENT_STATUS, _majorTickLineElement.getValue().toString(), _majorTickLineElement.getName());
            }
        }

        if (_majorTickLineEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MAJOR_TICK_LINE_ENDS, _majorTickLineEnds.getValue().toString(), _majorTickLineEnds.getName());
            }
        }

        // Minor tick lines get the same style, width, color style and element checks as major tick
        // lines, each with its own code.
        if (_minorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickLineStyle.getValue().intValue() < 0)
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_STYLE, Integer.toString(_minorTickLineStyle.getValue().intValue()), _minorTickLineStyle.getName());
            }
        }

        if (_minorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickLineWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_MINOR_TICK_LINE_WIDTH, Double.toString(_minorTickLineWidth.getValue().doubleValue()), _minorTickLineWidth.getName());
            }
        }

        if (_minorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_COLOR_STYLE, _minorTickLineColorStyle.getValue().toString(), _minorTickLineColorStyle.getName());
            }
        }

        if (_minorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickLineElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(AxisExceptions.E_INVALID_MINOR_TICK_LINE_ELEMENT_STATUS, _minorTickLineElement.getValue().toString(), _minorTickLineElement.getName());
            }
        }
    }

	/**
	 * Both bounds are inclusive. A value equal to lowerBound or upperBound is inside the range.
	 */
	protected final boolean isOutsideRange (int value, int lowerBound, int upperBound) {
		return ((value < lowerBound) || (value > upperBound));
	}


	@Override
	protected double AxisValueToColorMapInputDoubleValue(double axisValue)
	{
		// if this is workboxpercent case, then convert from axis value to workbox percent directly
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT) {			
			// Maps _axleStart to 0 and _axleEnd to 100. With a start of 2 and an end of 6, axis
			// value 3 gives 100 * 1 / 4 = 25.
			return 100.0 * (axisValue - _axleStart) / (_axleEnd - _axleStart);
		}

		// otherwise axis value corresponds to input
		return axisValue;
	}


	/**
	 * Given a context, the type of axis element text we are going to render color,
	 * vertical alignment, etc., for a specified string index, and the relevant
	 * attributes, set the context's font attributes to match the specified element type
	 * and attributes.
	 * 
	 * @param	context			Context to be adjusted
	 * @param   elementType		Type of element text we are going to render (major label, etc.).
	 * @param	index			Index of element of the specified type
	 * @param	fontFamily		Font family name
	 * @param	fontStyle 		Font style
	 * @param	fontWeight		Font weight
	 * @param	underlined		Underlined toggle
	 * @param	strikeThrough	Strike through toggle
	 * @param	textMode		Text mode
	 * @param	rotation		Text rotation when drawn as billboarded text
	 */
	@Override
	protected void setTextAttributesToContext(Context context,
			AxisElementEnum elementType, int index, 
			AttributeString fontFamily,
			AttributeEnum fontStyle,
			AttributeEnum fontWeight,
			AttributeBoolean underlined,
			AttributeBoolean strikeThrough,
			AttributeEnum textMode,
			double rotation) {
		
		String fontFamilyValue;
		FontStyleEnum fontStyleValue;
		FontWeightEnum fontWeightValue;
		boolean underlinedValue;
		boolean strikeThroughValue;
		
		// If element type is labels and there is a label level for this index, then use that level's text properties
		AxisLabelsLevel labelsLevel;		
		// The assignment to labelsLevel runs only after hasLabelLevel(index) passes, because &&
		// short-circuits. When a level applies, all five font values come from that level and none
		// from the axis-level arguments.
		if ((elementType == AxisElementEnum.LABEL) && (_hierarchicalScale) 
				&& (hasLabelLevel(index)) && ((labelsLevel = getLabelsLevel(index)) != null)) {
			
			AttributeString fontFamilyAttribute = labelsLevel._getLabelFontFamily();			
			AttributeEnum fontStyleAttribute = labelsLevel._getLabelFontStyle();
			AttributeEnum fontWeightAttribute = labelsLevel._getLabelFontWeight();
			AttributeBoolean underlinedAttribute = labelsLevel._getLabelTextUnderlined();
			AttributeBoolean strikeThroughAttribute = labelsLevel._getLabelTextStrikeThrough();	

			fontFamilyValue = fontFamilyAttribute.getValue();
			fontStyleValue = (FontStyleEnum)fontStyleAttribute.getValue();
			fontWeightValue = (FontWeightEnum)fontWeightAttribute.getValue();
			underlinedValue = underlinedAttribute.getValue().booleanValue();
			strikeThroughValue = strikeThroughAttribute.getValue().booleanValue();
		}
		
		// Otherwise, use the axis-level label properties
		else {
			fontFamilyValue = fontFamily.getValue();
			fontStyleValue = (FontStyleEnum)fontStyle.getValue();
			fontWeightValue = (FontWeightEnum)fontWeight.getValue();
			underlinedValue = underlined.getValue().booleanValue();
			strikeThroughValue = strikeThrough.getValue().booleanValue();			
		}
		
		// This default covers both branches. A null font weight is still passed on unchanged.
		if (fontStyleValue == null) {
			// Fall back to the normal style when no style is given
			fontStyleValue = FontStyleEnum.NORMAL;
		}
	   
	    // Apply the case-specific properties toward the context
		context.setFontFamily(fontFamilyValue);
		context.setFontStyle(fontStyleValue);
		context.setFontWeight(fontWeightValue);
		context.setTextUnderlined(underlinedValue);
		context.setTextStrikeThrough(strikeThroughValue);
		context.setTextMode((TextModeEnum)textMode.getValue());

	    // Rotation and roll angle are applied only in billboard mode. In other modes the context's
	    // text rotation is left as it was.
	    if (textMode.getValue() == TextModeEnum.BILLBOARD) {
	        // Apply the text rotation that was supplied to the method, adjusted by the user-specified roll angle			
			context.setTextRotation(rotation + _rollAngle);
	    }
	    
        // Apply the current BillboardTextSizeMode to the context
		context.setBillboardTextSizeMode((BillboardTextSizeModeEnum)_billboardTextSizeMode.getValue());
	}

	
	protected boolean nextLabelLevel() {
		// Both levels are 0-based. With _endLabelLevel 2 and _currentLabelLevel 0, this returns
		// true twice (levels 1 and 2) and then false, leaving the level at 2.
		if (_currentLabelLevel >= _endLabelLevel) return false;
		_currentLabelLevel++;
		return true;
	}


	protected TextVerticalAlignmentEnum _getLabelTextVerticalAlignment() {
		TextVerticalAlignmentEnum alignment = (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue();

		AxisLabelsLevel labelsLevel;
		// When the current level exists, its value replaces the axis-level alignment whether or
		// not it differs.
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override vertical alignment (anchor) if specified at this level
			alignment = (TextVerticalAlignmentEnum) labelsLevel._getLabelTextVerticalAlignment().getValue();
		}
		return alignment;
	}


	protected TextHorizontalAlignmentEnum _getLabelTextHorizontalAlignment() {
		TextHorizontalAlignmentEnum alignment = (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue();
		
		AxisLabelsLevel labelsLevel;
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override horizontal alignment if specified at this level
			alignment = (TextHorizontalAlignmentEnum) labelsLevel._getLabelTextHorizontalAlignment().getValue();
		}
		return alignment;
	}

	protected double _getLabelTextAngle() {
		double angle = _labelTextAngle.getValue();	 
		AxisLabelsLevel labelsLevel;
		if (_hierarchicalScale &&
				((labelsLevel = getLabelsLevel(_currentLabelLevel)) != null)) {
			// override angle if specified at this level
			angle = labelsLevel._getLabelTextAngle().getValue();
		}
		return angle;
	}

	/**
	 * Writes only while the target attribute is still locally UNSET, so a value the user has
	 * already set is never replaced. The new value is stored with UNSET mode, so later computed
	 * values can still overwrite it. On a hierarchical axis with no level at _currentLabelLevel,
	 * nothing is written.
	 */
	protected void _setLabelTextAngle(double value) {
		if (_hierarchicalScale) {
			AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
			if (labelsLevel != null) {
				AttributeDouble paramAttribute = labelsLevel._getLabelTextAngle(); 
				if (paramAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					paramAttribute.setValue(
							new Double(value), AttributeSourceModeEnum.UNSET);
			}
		}
		else {
			if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				_labelTextAngle.setValue(
						new Double(value), AttributeSourceModeEnum.UNSET);
		}
	}

	/**
	 * Same rule as _setLabelTextAngle: only locally UNSET attributes are written, and they stay
	 * UNSET.
	 */
	protected void _setLabelSize(double value) {
		if (_hierarchicalScale) {
			AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
			if (labelsLevel != null) {
				AttributeDouble paramAttribute = labelsLevel._getLabelSize(); 
				if (paramAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					paramAttribute.setValue(
							new Double(value), AttributeSourceModeEnum.UNSET);
			}
		}
		else {
			if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				_labelSize.setValue(
						new Double(value), AttributeSourceModeEnum.UNSET);
		}
	}

	/**
	 * Rules for the label format: a null or empty format gives "", and a format without '%' is
	 * returned as is, ignoring the label. "%v" becomes the label, "%%" becomes a single '%', any
	 * other "%x" pair is copied unchanged, and a '%' at the very end is kept. For example, format
	 * "Q%v (%%)" with label "East" gives "QEast (%)".
	 */
	protected String formatLabel(String labelIn) {

		String formatIn = _labelFormat.getValue();

		if (formatIn == null) return "";
		int formatLen = formatIn.length();
		if (formatLen == 0) return "";

        // if no token, just use the given format
	    if (formatIn.indexOf('%', 0) == -1) {
	        return formatIn;
	    }

	    String labelOut = "";
		int start = 0;
		int at;

		boolean doLabel = true;
		while (doLabel) {
			// Get the next token in the label and save preceding text.
			if ((at = formatIn.indexOf('%', start)) == -1) {
				labelOut = labelOut + formatIn.substring(start);
				doLabel = false;
				continue;	
			}
			else
				labelOut = labelOut + formatIn.substring(start, at);
			
			start = at;
			at++;
			// A '%' that is the last character has no token letter after it, so it is copied
			// literally in the else branch.
			if (at < formatLen) {
				// Replace the found token with its substitution.
				// Exceptions: Percent is not a substitution token.
				if (formatIn.regionMatches(at, "v", 0, 1))
					labelOut = labelOut + labelIn;
				else if (formatIn.regionMatches(at, "%", 0, 1))
					labelOut = labelOut + "%";
				else
					labelOut = labelOut + (formatIn.substring(start, start+2));
				// Skip past the token.
				start += 2;
				// Stops when the token ends the format, so the loop does not run again for an
				// empty tail.
				if (start >= formatLen)
					doLabel = false;
			}
			else  {
				labelOut = labelOut + (formatIn.substring(start));	
				doLabel = false;
			}
		}
		return labelOut;
	}
	

	//  ------------  Config image map attributes ---------------

	/**
	 * Returns boolean value indicating if the full path of the specified axis tick
	 * should be included for this axis tick when the image map is generated.  
	 * The full path of an axis tick is the hierarchical description that uniquely identifies
	 * all ticks in an axis.
	 * @return boolean
	 */
	boolean getIncludeFullPathInImageMap() {
		return _includeFullPathInImageMap.getValue();
	}

	/**
	 * Sets the boolean that determines of the full path of the specified axis tick
	 * should be included for this axis tick when the image map is generated.  
	 * The full path of an axis tick is the hierarchical description that uniquely identifies
	 * all ticks in an axis.
	 * @param value true/false
	 */
	void setIncludeFullPathInImageMap(boolean value) {
		// Returns early only when the value is unchanged and already user-set. In every other case
		// the value is stored and an update is sent.
		if(getIncludeFullPathInImageMap() == value &&
				_includeFullPathInImageMap.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
		_includeFullPathInImageMap.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Returns String value indicating the separator that should be used between tick values in full path.
	 * For example - full path of tick = Toys Division - Consumer Products - Europe
	 * where separator = " - "
	 * @return separator
	 */
	String getFullPathSeparator() {
		return _fullPathSeparator.getValue();
	}

	/**
	 * Sets the String value indicating the separator that should be used between tick values in full path.
	 * For example - full path of tick = Toys Division - Consumer Products - Europe
	 * where separator = " - "
	 */
	void setFullPathSeparator(String value) {
		// The comparison is by reference, so an equal string held in a different instance still
		// goes on to set the value and send an update.
		if(getFullPathSeparator() == value &&
				_fullPathSeparator.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
		_fullPathSeparator.setValue(value);
		sendUpdateNeeded();
	}
	
	/*
	 * DiscreteMajorTickMarkData for a DiscreteAxis.
	 * This extends MajorTickMarkData by adding discrete axis specific data.
	 */
	private static class DiscreteMajorTickMarkData extends MajorTickMarkData {
		
		/**
		 * DiscreteMajorTickMarkData constructor
		 * 
		 * @param level label level
		 * @param endIndex index of last minor tick of previous group
		 */
		DiscreteMajorTickMarkData(int level, int endIndex) {
			this.level = level;
			this.endIndex = endIndex;
		}
		
		/*
		 * Get label level for discrete axis major tick.
		 * 
		 * @returns label level
		 */
		int getLevel() {
			return level;
		}
		
		/*
		 * Get index of last minor tick of previous group.
		 * 
		 * @returns index of last minor tick of previous group
		 */
		int getEndIndex() {
			return endIndex;
		}
		
		private int level;
		private int endIndex;
	}	
	
	/*
	 * Holds a label length together with the label level it belongs to.
	 */
	private static class MaxLabelLength {
		/**
		 * A new instance starts at length 0 on level 0.
		 */
		private MaxLabelLength() {
			length = 0;
			level = 0;
		}
		
		int length;
		int level;
	}
}

/* DiscreteAxisBase */
