package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.util.Common;

import java.util.ArrayList;

/**
 * Scene node that keeps numeric, discrete and date-time axes for the X, Y and Z directions and,
 * for each direction, attaches only the group whose kind matches that direction's axis map.
 */
public class AxisSystem extends ComponentSceneNode
    implements
        IContextDispatched,
        ComponentExceptionListener,
        IAxisSystem,
        IAxisComponent,
        IAxis {

    private IScales scales;
    // Group node currently attached for each of the three axis directions
    private GroupSceneNode[] sceneGroups = new GroupSceneNode[3];
    /**
     * Group of each kind currently attached for a direction, or null. A swap in createAxes clears
     * all three kinds for a direction before attaching one.
     */
    private NumericAxisGroup[] numericAxisGroups = new NumericAxisGroup[3];
    private DiscreteAxisGroup[] discreteAxisGroups = new DiscreteAxisGroup[3];
    private DateTimeAxisGroup[] dateTimeAxisGroups = new DateTimeAxisGroup[3];
    /**
     * Groups built once by createDefaultAxes and reused on every rebuild; the *AxisGroups arrays
     * above only point at these.
     */
    private NumericAxisGroup[] numericGroups = new NumericAxisGroup[3];
    private DiscreteAxisGroup[] discreteGroups = new DiscreteAxisGroup[3];
    private DateTimeAxisGroup[] dateTimeGroups = new DateTimeAxisGroup[3];
    private AxisGroup axisGroup;
    /**
     * Axis placed in each ordered slot by the last rebuild, indexed by groupIndex. Only slots 0 to
     * 11 are written here.
     */
    private AxisBase[] axes = new AxisBase[13];
    /**
     * Numeric axes indexed by direction * 4 + n; axes2 holds the discrete axes and
     * axisBasesAltThree the date-time axes, laid out the same way.
     */
    private AxisBase[] axisBasesAlt = new AxisBase[12];
    private AxisBase[] axes2 = new AxisBase[12];
    private AxisBase[] axisBasesAltThree = new AxisBase[12];
    // Scale values and source modes saved while the axes are not 3D
    private ArrayList<Enum<?>> enumList = new ArrayList<>();
    /**
     * Parallel to enumList; entry s belongs to scaleAttributes[s] in createAxes.
     */
    private ArrayList<AttributeSourceModeEnum> sourceModes = new ArrayList<>();
    /**
     * Per-slot settings indexed by groupIndex; entries 0 to 11 must be non-null before createAxes
     * runs.
     */
    private AxisSystemData[] axisData = new AxisSystemData[13];
    /**
     * The "plane" attribute of the axis in the same slot of axes.
     */
    private IAttribute[] axisAttributes = new IAttribute[13];
    private TraverserBase traverser;
    // Set when the axes have to be created again
    private boolean enabled = true;
    /**
     * Dimension applied by the last rebuild. Starting at THREE_D means a first rebuild in 3D never
     * reads the empty saved-scale lists.
     */
    private AxisDimensionEnum dimension = AxisDimensionEnum.THREE_D;
    private AxisOrderEnum order = AxisOrderEnum.XYZ;
    /**
     * Bin mapping of each direction's binned date-time map as seen at the last rebuild. A change
     * forces a rebuild.
     */
    private BinMappingEnum[] binMappings = new BinMappingEnum[3];
    protected AttributeEnum _axisDimension;
    protected AttributeEnum _axisOrder;
    protected AxisMapSourceProxy _xAxisMap;
    protected AxisMapSourceProxy _yAxisMap;
    protected AxisMapSourceProxy _zAxisMap;
    protected AxisMapSourceProxy _componentXAxisMap;
    protected AxisMapSourceProxy _componentYAxisMap;
    protected AxisMapSourceProxy _componentZAxisMap;
    protected AttributeEnum _visibleXScale;
    protected AttributeEnum _visibleYScale;
    protected AttributeEnum _hiddenXScale;
    protected AttributeEnum _hiddenYScale;
    protected AttributeEnum _blockingXScale;
    protected AttributeEnum _blockingYScale;
    protected AttributeEnum _topLeftXScale;
    protected AttributeEnum _topLeftYScale;
    protected AttributeEnum _topRightXScale;
    protected AttributeEnum _topRightYScale;
    protected AttributeEnum _topFrontXScale;
    protected AttributeEnum _topFrontYScale;
    protected AttributeEnum _topBackXScale;
    protected AttributeEnum _topBackYScale;
    protected AttributeEnum _bottomLeftXScale;
    protected AttributeEnum _bottomLeftYScale;
    protected AttributeEnum _bottomRightXScale;
    protected AttributeEnum _bottomRightYScale;
    protected AttributeEnum _bottomFrontXScale;
    protected AttributeEnum _bottomFrontYScale;
    protected AttributeEnum _bottomBackXScale;
    protected AttributeEnum _bottomBackYScale;
    protected AttributeEnum _frontLeftXScale;
    protected AttributeEnum _frontLeftYScale;
    protected AttributeEnum _frontRightXScale;
    protected AttributeEnum _frontRightYScale;
    protected AttributeEnum _leftBackXScale;
    protected AttributeEnum _leftBackYScale;
    protected AttributeEnum _rightBackXScale;
    protected AttributeEnum _rightBackYScale;
    protected AttributeEnum _behindXTickLine;
    protected AttributeEnum _behindYTickLine;
    protected AttributeEnum _xTickLine;
    protected AttributeEnum _yTickLine;

    /**
     * Builds all axes once so createAxes only moves existing objects between scene groups.
     * axisGroup must already be set, since every axis is also added to it.
     */
    protected final void createDefaultAxes() {

        AxisEnum[] localAxis = new AxisEnum[] {
            AxisEnum.X, AxisEnum.Y, AxisEnum.Z };
        int groupSize = 4;

        // Create numeric, discrete and date-time axes for each of the
        // three axis directions
        for (int i = 0; i < 3; i++) {
            numericGroups[i] = new NumericAxisGroup(this);
            numericGroups[i].setAxisGroup(axisGroup);
            discreteGroups[i] = new DiscreteAxisGroup(this);
            discreteGroups[i].setAxisGroup(axisGroup);
            dateTimeGroups[i] = new DateTimeAxisGroup(this);
            dateTimeGroups[i].setAxisGroup(axisGroup);

            for (int n = 0; n < groupSize; n++) {
                // Slot is direction * 4 + n. For example, the third Z axis (i = 2, n = 2) lands at
                // index 10 in all three kind arrays.
                int index = i * groupSize + n;
                AxisEnum axis = localAxis[i];

                // Create numeric axes
                axisBasesAlt[index] = new NumericAxis();
                axisBasesAlt[index].setAxis(axis);
                // Exceptions raised by each axis are reported to this system.
                axisBasesAlt[index].addComponentExceptionListener(this);
                numericGroups[i].addAxis((NumericAxis) axisBasesAlt[index]);
                axisGroup.addAxis(axisBasesAlt[index]);

                // Create discrete axes
                axes2[index] = new DiscreteAxis();
                axes2[index].setAxis(axis);
                axes2[index].addComponentExceptionListener(this);
                discreteGroups[i].addAxis((DiscreteAxis) axes2[index]);
                axisGroup.addAxis(axes2[index]);

                // Create datetime axes
                axisBasesAltThree[index] = new DateTimeAxis();
                axisBasesAltThree[index].setAxis(axis);
                axisBasesAltThree[index].addComponentExceptionListener(this);
                dateTimeGroups[i].addAxis(
                    (DateTimeAxis) axisBasesAltThree[index]);
                axisGroup.addAxis(axisBasesAltThree[index]);
            }
        }
    }

    /**
     * Create axes.
     */
    protected final void createAxes() {

        // First, check whether the bin mapping of any binned date-time axis
        // map has changed. If so, the axes are created again.

        final int axisOrderMap[][] = new int[][] {
            new int[] { 0, 1, 2 }, new int[] { 1, 2, 0 },
            new int[] { 2, 0, 1 }, new int[] { 1, 0, 2 },
            new int[] { 2, 1, 0 }, new int[] { 0, 2, 1 } };

        // While no rebuild is pending, the only trigger checked here is a changed bin mapping on a
        // binned date-time map.
        if (!enabled) {
            for (int i = 0; i < 3; i++) {
                IAxisMapSource source = null;
                IAxisMap axisMap = null;
                IBinnedDateTimeAxisMapInfo dateTimeMap = null;

                // The component axis map takes priority over the plain one for the same direction.
                // The same rule is used throughout createAxes.
                if (i == 0) {
                    if (_componentXAxisMap.isConnected()) {
                        source = _componentXAxisMap.getSource();
                    } else if (_xAxisMap.isConnected()) {
                        source = _xAxisMap.getSource();
                    }
                } else if (i == 1) {
                    if (_componentYAxisMap.isConnected()) {
                        source = _componentYAxisMap.getSource();
                    } else if (_yAxisMap.isConnected()) {
                        source = _yAxisMap.getSource();
                    }
                } else if (i == 2) {
                    if (_componentZAxisMap.isConnected()) {
                        source = _componentZAxisMap.getSource();
                    } else if (_zAxisMap.isConnected()) {
                        source = _zAxisMap.getSource();
                    }
                }
                if (source != null && (axisMap = source.getAxisMap()) != null
                    && axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                    dateTimeMap = (IBinnedDateTimeAxisMapInfo) axisMap;
                    // binMappings is only updated during a rebuild, so this compares against the
                    // mapping the current axes were built for.
                    if (dateTimeMap.getBinMapping() != binMappings[i]) {
                        enabled = true;
                    }
                }
            }
        }
        if (enabled) {
            // Stays XYZ if the attribute holds none of the six listed orders.
            int axisOrdering = 0;
            if (_axisOrder.getValue() == AxisOrderEnum.XYZ) {
                axisOrdering = 0;
            } else if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
                axisOrdering = 1;
            } else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
                axisOrdering = 2;
            } else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
                axisOrdering = 3;
            } else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
                axisOrdering = 4;
            } else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
                axisOrdering = 5;
            }
            // Set the axes based on the component mapping and dimension.
            // Remove all axis components from the previous scene.
            for (int i = 0; i < 3; i++) {
                // Emptied first so axes from the previous pass do not stay attached. Each axis is
                // added back below only if it should be shown.
                if (sceneGroups[i] != null) {
                    sceneGroups[i].removeAllChildren();
                }

                // Set up the axis handler based on the component type
                // and dimension.
                int groupSize = 12 / 3;
                int groupIndex = 0;
                for (int n = 0; n < groupSize; n++) {
                    // The data slot follows the axis order, but the axis object follows the
                    // direction. With ZXY (row {1, 2, 0}), the X axes (i = 0) fill slots 4 to 7
                    // and the Z axes (i = 2) fill slots 0 to 3.
                    groupIndex = axisOrderMap[axisOrdering][i] * groupSize + n;
                    AxisEnum axisType = AxisEnum.X;
                    IAxisMapSource source = null;
                    IAxisMap axisMap = null;
                    IDiscreteAxisMapBase discAxisMap = null;
                    IDateTimeAxisMapUtil dateTimeAxisMap = null;
                    IBinnedAxisMapInfo binnedAxisMap = null;
                    AxisBase axisBase = null;
                    if (i == 0) {
                        if (_componentXAxisMap.isConnected()) {
                            source =
                                _componentXAxisMap.getSource();
                        } else if (_xAxisMap.isConnected()) {
                            source = _xAxisMap.getSource();
                        }
                        axisType = AxisEnum.X;
                    } else if (i == 1) {
                        if (_componentYAxisMap.isConnected()) {
                            source =
                                _componentYAxisMap.getSource();
                        } else if (_yAxisMap.isConnected()) {
                            source = _yAxisMap.getSource();
                        }
                        axisType = AxisEnum.Y;
                    } else if (i == 2) {
                        if (_componentZAxisMap.isConnected()) {
                            source =
                                _componentZAxisMap.getSource();
                        } else if (_zAxisMap.isConnected()) {
                            source = _zAxisMap.getSource();
                        }
                        axisType = AxisEnum.Z;
                    }
                    // With no connected source or no axis map, this slot is skipped. The
                    // direction's scene group stays empty, and axes, axisAttributes and axisData
                    // keep what the previous pass left.
                    if (source != null
                        && (axisMap = source.getAxisMap()) != null) {
                        if (axisMap instanceof IDiscreteAxisMapBase) {
                            discAxisMap = (IDiscreteAxisMapBase) axisMap;
                        }
                        if (axisMap instanceof IDateTimeAxisMapUtil) {
                            dateTimeAxisMap = (IDateTimeAxisMapUtil) axisMap;
                        }
                        if (axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                            IBinnedDateTimeAxisMapInfo dateTimeAxisMap2 =
                                (IBinnedDateTimeAxisMapInfo) axisMap;
                            binMappings[i] = dateTimeAxisMap2.getBinMapping();
                            // NONUNIFORM_RELATIVE keeps the map on date-time axes, and UNIFORM
                            // drops it to discrete or numeric. Any other mapping keeps both views,
                            // and date-time wins below.
                            if (binMappings[i] == BinMappingEnum.NONUNIFORM_RELATIVE) {
                                discAxisMap = null;
                            } else if (binMappings[i] == BinMappingEnum.UNIFORM) {
                                dateTimeAxisMap = null;
                            }
                        }
                        if (axisMap instanceof IBinnedAxisMapInfo) {
                            // Binned maps count as binned only for numeric data. That binning then
                            // overrides a discrete view and selects numeric axes.
                            if (Common.isDataTypeNumeric(axisMap.getDataClass())) {
                                binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                            }
                        }
                        // Kind order: date-time first, then discrete if not numerically binned,
                        // otherwise numeric. A map with neither view also ends up numeric.
                        if (dateTimeAxisMap != null) {
                            // A group of another kind is attached for this direction. Detach it
                            // and clear all three kinds so exactly one group is attached. This
                            // happens on n = 0; later n find the group already in place.
                            if (numericAxisGroups[i] != null
                                || discreteAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    numericAxisGroups[i] = null;
                                    discreteAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                }
                            }
                            if (dateTimeAxisGroups[i] == null) {
                                dateTimeAxisGroups[i] = dateTimeGroups[i];
                                sceneGroups[i] = dateTimeAxisGroups[i];
                                this.addChild(dateTimeAxisGroups[i]);
                            }
                            // Picked by direction i, not by the ordered slot groupIndex.
                            switch (i) {
                                case 0 :
                                    axisBase = axisBasesAltThree[n];
                                    break;
                                case 1 :
                                    axisBase = axisBasesAltThree[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axisBasesAltThree[n + 2 * 4];
                                    break;
                            }
                            // In 2D an axis stays attached only if its slot is marked as shown in
                            // 2D. The coordinate type is recorded either way.
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].isShownIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.DATE_TIME);
                        } else if (binnedAxisMap == null && discAxisMap != null) {
                            if (numericAxisGroups[i] != null
                                || dateTimeAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    numericAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                    discreteAxisGroups[i] = null;
                                }
                            }
                            if (discreteAxisGroups[i] == null) {
                                discreteAxisGroups[i] = discreteGroups[i];
                                sceneGroups[i] = discreteAxisGroups[i];
                                this.addChild(discreteAxisGroups[i]);
                            }
                            switch (i) {
                                case 0 :
                                    axisBase = axes2[n];
                                    break;
                                case 1 :
                                    axisBase = axes2[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axes2[n + 2 * 4];
                                    break;
                            }
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].isShownIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.DISCRETE);
                        } else {
                            // Numeric branch: the same swap as above, with the numeric groups.
                            if (discreteAxisGroups[i] != null
                                || dateTimeAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    discreteAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                    numericAxisGroups[i] = null;
                                }
                            }
                            if (numericAxisGroups[i] == null) {
                                numericAxisGroups[i] = numericGroups[i];
                                sceneGroups[i] = numericAxisGroups[i];
                                this.addChild(numericAxisGroups[i]);
                            }
                            switch (i) {
                                case 0 :
                                    axisBase = axisBasesAlt[n];
                                    break;
                                case 1 :
                                    axisBase = axisBasesAlt[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axisBasesAlt[n + 2 * 4];
                                    break;
                            }
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].isShownIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.NUMERIC);
                        }
                        axisData[groupIndex].setAxis(axisType);

                        axes[groupIndex] = axisBase;
                        // Every axis is connected to all three connected maps, not only to the one
                        // for its own direction.
                        if (_componentXAxisMap.isConnected()) {
                            source =
                                _componentXAxisMap.getSource();
                            axes[groupIndex]._connectXAxisMap(source);
                        } else if (_xAxisMap.isConnected()) {
                            source = _xAxisMap.getSource();
                            axes[groupIndex]._connectXAxisMap(source);
                        }
                        if (_componentYAxisMap.isConnected()) {
                            source =
                                _componentYAxisMap.getSource();
                            axes[groupIndex]._connectYAxisMap(source);
                        } else if (_yAxisMap.isConnected()) {
                            source = _yAxisMap.getSource();
                            axes[groupIndex]._connectYAxisMap(source);
                        }
                        if (_componentZAxisMap.isConnected()) {
                            source =
                                _componentZAxisMap.getSource();
                            axes[groupIndex]._connectZAxisMap(source);
                        } else if (_zAxisMap.isConnected()) {
                            source = _zAxisMap.getSource();
                            axes[groupIndex]._connectZAxisMap(source);
                        }

                        AttributeList al = axes[groupIndex].getAttributeList();

                        // Cached so the axis's "plane" attribute can be reached by slot.
                        axisAttributes[groupIndex] = al.lookupAttribute("plane");
                    }
                }
            }
            // Scale and tick line attributes that depend on the axis
            // dimension.
            AttributeEnum[] scaleAttributes =
                new AttributeEnum[] {
                    _visibleXScale, _hiddenXScale, _blockingXScale,
                    _topFrontXScale, _bottomFrontXScale, _frontLeftXScale,
                    _frontRightXScale, _topBackXScale, _bottomBackXScale,
                    _leftBackXScale, _rightBackXScale, _topLeftXScale,
                    _topRightXScale, _bottomLeftXScale, _bottomRightXScale,
                    _visibleYScale, _hiddenYScale, _blockingYScale,
                    _frontLeftYScale, _frontRightYScale, _topFrontYScale,
                    _bottomFrontYScale, _leftBackYScale, _rightBackYScale,
                    _topBackYScale, _bottomBackYScale, _topLeftYScale,
                    _topRightYScale, _bottomLeftYScale, _bottomRightYScale,
                    _behindXTickLine, _behindYTickLine };

            // Save and restore both index enumList and sourceModes by position. Reordering or
            // extending this array without changing both loops mixes up the saved values.
            int scaleAttributesLength = scaleAttributes.length;

            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D) {
                // Restore only on a change from non-3D to 3D. The lists are then emptied.
                if (dimension != AxisDimensionEnum.THREE_D) {
                    // The axis dimension is changing to 3D from 2D.
                    // Restore the saved scale settings.
                    for (int s = 0; s < scaleAttributesLength; s++) {
                        scaleAttributes[s].setValue(enumList.get(s),
                                                    sourceModes.get(s));
                    }
                    enumList.clear();
                    sourceModes.clear();
                }
            } else {
                // The axes are not 3D.
                // Save current scale settings, then apply the 2D ones.
                enumList.clear();
                // This runs on every rebuild while not 3D, and replaces whatever was saved before.
                sourceModes.clear();
                for (int s = 0; s < scaleAttributesLength; s++) {
                    enumList.add(scaleAttributes[s].getValue());
                    sourceModes.add(scaleAttributes[s].getLocalSourceMode());
                }
                // 2D preset: front-facing scales and the visible, hidden and blocking ones are
                // included, and all others are excluded.
                _visibleXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _hiddenXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _blockingXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _topFrontXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomFrontXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontLeftXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _leftBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _rightBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topLeftXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomLeftXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _visibleYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _hiddenYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _blockingYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontLeftYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topFrontYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomFrontYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _leftBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _rightBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topLeftYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomLeftYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                // In 2D the behind tick lines copy the regular tick line settings.
                _behindXTickLine.setValue(_xTickLine.getValue());
                _behindYTickLine.setValue(_yTickLine.getValue());
            }

            // Recorded for the next rebuild, which compares against it to detect a change back to
            // 3D.
            dimension = getAxisDimension();
            order = (AxisOrderEnum) _axisOrder.getValue();
            // Later calls skip the rebuild until enabled is set again, for example by the
            // bin-mapping check above.
            enabled = false;
        }
    }
}
