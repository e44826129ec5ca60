package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Group-level counterpart of IDateTimeAxis that exposes only a subset of its properties. It has no
 * dimension, direction, scope, color map, axis map connection, plane, tick line plane, auto
 * layout, or cross. It also has no picking methods, so an element or label can only be resolved
 * from an ISelectionList. resetProperty takes DateTimeAxisGroupPropertyEnum, which is a separate
 * type from DateTimeAxisPropertyEnum. A constant of one type cannot be passed where the other is
 * expected, even when both name the same setting. The sub-interface getters and the selection
 * methods keep the same names and signatures as on the single axis. The single axis and the group
 * can therefore share code that uses only those members.
 */
public interface IDateTimeAxisGroup {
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
     * This method returns the value for the Axis Scale Resolution property.
     */
    public AxisScaleResolutionEnum getScaleResolution();

    /**
     * This method sets the value for the Axis Scale Resolution property.
     */
    public void setScaleResolution(AxisScaleResolutionEnum value);

    /**
     * This method returns the value for the DateTime Axis Scale property.
     */
    public AxisDateTimeScaleEnum getDateTimeScale();

    /**
     * This method sets the value for the DateTime Axis Scale property.
     */
    public void setDateTimeScale(AxisDateTimeScaleEnum value);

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
     * This method returns the value for the Time Element Resolution property.
     */
    public AxisTimeElementEnum getTimeElementResolution();

    /**
     * This method sets the value for the Time Element Resolution property.
     */
    public void setTimeElementResolution(AxisTimeElementEnum value);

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
     * This method provides access to the sub-interface for the DateTime-specific
     * style properties.
     */
    public IDateTimeStyle getDateTimeStyle();

    /**
     * This method returns the value of the selected axis element.
     */
    public AxisElementEnum getSelectedAxisElement(ISelectionList list);

    /**
     * This method returns an object defining the selectable axis element.
     */
    public ISelectionList getAxisElementSelectionList(AxisElementEnum element);

    /**
     * This method returns the value of the selected label.
     */
    public String getSelectedString(ISelectionList list);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DateTimeAxisGroupPropertyEnum property);
}
