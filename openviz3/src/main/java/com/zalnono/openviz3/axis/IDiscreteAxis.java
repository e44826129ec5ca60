package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Contract for a single discrete axis. It largely matches IDateTimeAxis, but in place of the
 * date/time style it exposes both IDiscreteStyle and IHierarchicalStyle. It has no date/time scale
 * or time element resolution. Beyond axis elements and labels, it adds tree node and color bin
 * lookups, and both return int indices. Picking takes a GeometrySceneNode plus an index:
 * getPickedString and getPickedTreeNodeIndex use a tick mark index, and getPickedBinIndex uses a
 * color mark index. Selection resolves the same three things from an ISelectionList.
 * getTreeNodeIndexSelectionList and getBinIndexSelectionList work in the opposite direction,
 * building a list from an index. The members absent from IDiscreteAxisGroup are dimension,
 * direction, scope, color map, axis map connection, plane, tick line plane, auto layout, cross,
 * and all picking methods. Properties reset individually through DiscreteAxisPropertyEnum. Minimum
 * and maximum font size are independent doubles with no relation enforced here.
 */
public interface IDiscreteAxis {
    /**
     * This method returns the value for the Axis Dimension property.
     */
    public AxisDimensionEnum getAxisDimension();

    /**
     * This method sets the value for the Axis Dimension property.
     */
    public void setAxisDimension(AxisDimensionEnum value);

    /**
     * This method returns the value for the Axis Direction property.
     */
    public AxisEnum getAxis();

    /**
     * This method sets the value for the Axis Direction property.
     */
    public void setAxis(AxisEnum value);

    /**
     * This method returns the value for the Axis Scope property.
     */
    public AxisScopeEnum getAxisScope();

    /**
     * This method sets the value for the Axis Scope property.
     */
    public void setAxisScope(AxisScopeEnum value);

    /**
     * This method returns the value for the Axis Color Map property.
     */
    public IDataMapSource getColorMap();

    /**
     * This method sets the value for the Axis Color Map property.
     */
    public void setColorMap(IDataMapSource value);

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
     * This method connects the Axis Map Source.
     */
    public void connectAxisMap(IAxisMapSource value);

    /**
     * This method returns the value for the Axis Plane property.
     */
    public Axis3DPlaneEnum getPlane();

    /**
     * This method sets the value for the Axis Plane property.
     */
    public void setPlane(Axis3DPlaneEnum value);

    /**
     * This method returns the value for the Axis Orientation property.
     */
    public Axis3DOrientationEnum getOrientation();

    /**
     * This method sets the value for the Axis Orientation property.
     */
    public void setOrientation(Axis3DOrientationEnum value);

    /**
     * This method returns the value for the Tick Line Plane property.
     */
    public Axis3DPlaneEnum getTickLinePlane();

    /**
     * This method sets the value for the Tick Line Plane property.
     */
    public void setTickLinePlane(Axis3DPlaneEnum value);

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
     * This method returns the value for the Axis Auto Layout property.
     */
    public boolean getAutoLayout();

    /**
     * This method sets the value for the Axis Auto Layout property.
     */
    public void setAutoLayout(boolean value);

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
     * This method provides access to the sub-interface for the Cross properties.
     */
    public IAxisCross getCross();

    /**
     * This method provides access to the sub-interface for the Hierarchical-specific
     * style properties.
     */
    public IHierarchicalStyle getHierarchicalStyle();

    /**
     * This method returns the value of the picked axis element.
     */
    public AxisElementEnum getPickedAxisElement(GeometrySceneNode volumePart);

    /**
     * This method returns the value of the picked label.
     */
    public String getPickedString(GeometrySceneNode volumePart, int tickMarkIndex);

    /**
     * This method returns the index of the picked tree node.
     */
    public int getPickedTreeNodeIndex(GeometrySceneNode volumePart, int tickMarkIndex);

    /**
     * This method returns the index of the picked color bin.
     */
    public int getPickedBinIndex(GeometrySceneNode volumePart, int colorMarkIndex);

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
     * This method returns the index of the selected tree node.
     */
    public int getSelectedTreeNodeIndex(ISelectionList list);

    /**
     * This method returns the index of the selected color bin.
     */
    public int getSelectedBinIndex(ISelectionList list);

    /**
     * This method returns an object defining the selectable tree node.
     */
    public ISelectionList getTreeNodeIndexSelectionList(int value);

    /**
     * This method returns an object defining the selectable color bin.
     */
    public ISelectionList getBinIndexSelectionList(int value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DiscreteAxisPropertyEnum property);
}
