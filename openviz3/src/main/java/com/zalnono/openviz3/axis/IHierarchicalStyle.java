package com.zalnono.openviz3.axis;

/**
 * Hierarchical axis styling, switched on and off through the Enabled property. Maximum label
 * length and label settings can vary by level and are addressed by an int depth. This interface
 * does not state the valid depth range. Rolled-up and rolled-down label prefixes are separate
 * strings. Whether image map entries carry the full path is a boolean, and the separator used to
 * join that path is a String property. Each setting resets through HierarchicalStylePropertyEnum.
 */
public interface IHierarchicalStyle {
    /**
     * This method returns the value of the Enabled property.
     */
    public boolean getEnabled();

    /**
     * This method sets the value of the Enabled property.
     */
    public void setEnabled(boolean value);

    /**
     * This method sets the value of the Layout property.
     */
    public void setLayout(AxisHierarchicalLayoutEnum value);

    /**
     * This method returns the value of the Layout property.
     */
    public AxisHierarchicalLayoutEnum getLayout();

    /**
     * This method sets the value of the Rolled Up Label Prefix property.
     */
    public void setRolledUpLabelPrefix(String value);

    /**
     * This method returns the value of the Rolled Up Label Prefix property.
     */
    public String getRolledUpLabelPrefix();

    /**
     * This method sets the value of the Rolled Down Label Prefix property.
     */
    public void setRolledDownLabelPrefix(String value);

    /**
     * This method returns the value of the Rolled Down Label Prefix property.
     */
    public String getRolledDownLabelPrefix();

    /**
     * This method sets the value of the Label Alignment property.
     */
    public void setLabelAlignment(AxisLabelLevelAlignmentEnum value);

    /**
     * This method returns the value of the Label Alignment property.
     */
    public AxisLabelLevelAlignmentEnum getLabelAlignment();

    /**
     * This method returns the MaxLabelLengthAtDepth property at the specified
     * depth of the hierarchy.
     */
    public int getMaxLabelLengthAtDepth(int depth);

    /**
     * This method sets the MaxLabelLengthAtDepth property at the specified
     * depth of the hierarchy.
     */
    public void setMaxLabelLengthAtDepth(int depth, int value);

    /**
     * This method returns the sub-interface for the Labels properties at the specified
     * depth of the hierarchy.
     */
    public IAxisLabels getLabelsAtDepth(int depth);

    /**
     * This method sets the value of the Include Full Path In Image Map property.
     */
    public void setIncludeFullPathInImageMap(boolean value);

    /**
     * This method returns the value of the Include Full Path In Image Map property.
     */
    public boolean getIncludeFullPathInImageMap();

    /**
     * This method sets the value of the Full Path Separator property.
     */
    public void setFullPathSeparator(String value);

    /**
     * This method returns the value of the Full Path Separator property.
     */
    public String getFullPathSeparator();

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(HierarchicalStylePropertyEnum property);
}
