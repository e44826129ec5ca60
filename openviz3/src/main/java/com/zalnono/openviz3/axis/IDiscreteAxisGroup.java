package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Group-level counterpart of IDiscreteAxis. It keeps the discrete and hierarchical style
 * sub-interfaces and the tree node and color bin selection methods. It drops dimension, direction,
 * scope, color map, axis map connection, plane, tick line plane, auto layout, and cross. All
 * picking methods are also absent, so tree node, bin, element, and label lookups start from an
 * ISelectionList. The reverse methods still build a list from an AxisElementEnum or an int index.
 * resetProperty takes DiscreteAxisGroupPropertyEnum, a separate type from the single axis enum.
 */
public interface IDiscreteAxisGroup {
    /**
     * This method returns the value for the Axis Color Map Value property.
     */
    public AxisColorMapValueEnum getColorMapValue();

    /**
     * This method sets the value for the Axis Color Map Value property.
     */
    public void setColorMapValue(AxisColorMapValueEnum value);

    /**
     * This method returns the value for the Text Render Mode property.
     */
    public TextModeEnum getTextMode();

    /**
     * This method sets the value for the Text Render Mode property.
     */
    public void setTextMode(TextModeEnum value);

    /**
     * This method returns the value for the Billboard Text Size Mode property.
     */
    public BillboardTextSizeModeEnum getBillboardTextSizeMode();

    /**
     * This method sets the value for the Billboard Text Size Mode property.
     */
    public void setBillboardTextSizeMode(BillboardTextSizeModeEnum value);

    /**
     * This method returns the value for the Axis Orientation property.
     */
    public Axis3DOrientationEnum getOrientation();

    /**
     * This method sets the value for the Axis Orientation property.
     */
    public void setOrientation(Axis3DOrientationEnum value);

    /**
     * This method returns the value for the Axis Justify property.
     */
    public AxisJustificationEnum getJustification();

    /**
     * This method sets the value for the Axis Justify property.
     */
    public void setJustification(AxisJustificationEnum value);

    /**
     * This method returns the value for the Axis Scale Resolution property.
     */
    public AxisScaleResolutionEnum getScaleResolution();

    /**
     * This method sets the value for the Axis Scale Resolution property.
     */
    public void setScaleResolution(AxisScaleResolutionEnum value);

    /**
     * This method returns the value for the Minimum Font Size property.
     */
    public double getMinimumFontSize();

    /**
     * This method sets the value for the Minimum Font Size property.
     */
    public void setMinimumFontSize(double value);

    /**
     * This method returns the value for the Maximum Font Size property.
     */
    public double getMaximumFontSize();

    /**
     * This method sets the value for the Maximum Font Size property.
     */
    public void setMaximumFontSize(double value);

    /**
     * This method provides access to the sub-interface for the Axle properties.
     */
    public IAxle getAxle();

    /**
     * This method provides access to the sub-interface for the Major Tick Marks
     * properties.
     */
    public IMajorTickMarks getMajorTickMarks();

    /**
     * This method provides access to the sub-interface for the Minor Tick Marks
     * properties.
     */
    public IMinorTickMarks getMinorTickMarks();

    /**
     * This method provides access to the sub-interface for the Labels properties.
     */
    public IAxisLabels getLabels();

    /**
     * This method provides access to the sub-interface for the Unit properties.
     */
    public IAxisUnit getUnit();

    /**
     * This method provides access to the sub-interface for the Text properties.
     */
    public IAxisText getText();

    /**
     * This method provides access to the sub-interface for the Major Tick Lines
     * properties.
     */
    public IMajorTickLines getMajorTickLines();

    /**
     * This method provides access to the sub-interface for the Minor Tick Lines
     * properties.
     */
    public IMinorTickLines getMinorTickLines();

    /**
     * This method provides access to the sub-interface for the Discrete-specific
     * style properties.
     */
    public IDiscreteStyle getDiscreteStyle();

    /**
     * This method provides access to the sub-interface for the Hierarchical-specific
     * style properties.
     */
    public IHierarchicalStyle getHierarchicalStyle();

    /**
     * This method returns the value of the selected axis element.
     */
    public AxisElementEnum getSelectedAxisElement(ISelectionList list);

    /**
     * This method returns the index of the selected tree node.
     */
    public int getSelectedTreeNodeIndex(ISelectionList list);

    /**
     * This method returns the index of the selected color bin.
     */
    public int getSelectedBinIndex(ISelectionList list);

    /**
     * This method returns an object defining the selectable axis element.
     */
    public ISelectionList getAxisElementSelectionList(AxisElementEnum element);

    /**
     * This method returns an object defining the selectable tree node.
     */
    public ISelectionList getTreeNodeIndexSelectionList(int value);

    /**
     * This method returns an object defining the selectable color bin.
     */
    public ISelectionList getBinIndexSelectionList(int value);

    /**
     * This method returns the value of the selected label.
     */
    public String getSelectedString(ISelectionList list);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DiscreteAxisGroupPropertyEnum property);
}
