package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.util.ArrayList;

/// <summary>An AxisGroup class to control discrete axes.</summary>
///
/// <remarks>
/// <para>
///   A <see cref="DiscreteAxisGroup"/> aggregates DiscreteAxis components.
/// </para>
/// <para>
///   The following components are accessed through the DiscreteAxisGroup.
/// </para>
/// <list type="bullet">
/// <item>Axle</item>
/// <item>MajorTickMarks</item>
/// <item>MinorTickMarks</item>
/// <item>Labels</item>
/// <item>Text</item>
/// <item>Unit</item>
/// <item>MajorTickLines</item>
/// <item>MinorTickLines</item>
/// <item>DiscreteStyle</item>
/// <item>HierarchicalStyle</item>
/// </list>
/// <para>
///   Shared properties are read from the first axis in the group and written 
///   to every axis in the group. If the axes hold different values, use one of 
///   the SelectionList methods of DiscreteAxisGroup to reach a single axis.
/// </para>
/// </remarks>
///
/// @see AxisGroup
/// @see DiscreteAxisGroupPropertyEnum
/// @see DiscreteAxis
public class DiscreteAxisGroup extends GroupSceneNode implements IDiscreteAxisGroup
{
    /**
     * Getters that read from the group return the first axis added; setters loop over every axis
     * and do nothing when the group is empty.
     */
    private static final String copyrightNotice ="Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";
    protected AxisSystem _parent;
    protected AxisGroup _axisGroup;
    protected ArrayList<DiscreteAxis> _vecAxis;
    protected AxisSystemAxle _axle;
    protected AxisSystemMajorTickMarks _majorTickMarks;
    protected AxisSystemMinorTickMarks _minorTickMarks;
    protected AxisSystemAxisLabels _axisLabels;
    protected DiscreteStyle _discreteStyle;
    protected AxisSystemAxisUnit _axisUnit;
    protected AxisSystemAxisText _axisText;
    protected AxisSystemMajorTickLines _majorTickLines;
    protected AxisSystemMinorTickLines _minorTickLines;
    protected AxisSystemHierarchicalStyle _hierarchicalStyle;

    /// <summary>
    ///   Returns the Axle component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   An Axle component.
    /// </returns>
    ///
    /// @see IAxle
    
    @Override
    synchronized public final IAxle getAxle() {
        return _axle;
    }
    
    /// <summary>
    ///   Returns the MajorTickMarks component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A MajorTickMarks component.
    /// </returns>
    ///
    /// @see IMajorTickMarks
    
    @Override
    synchronized public final IMajorTickMarks getMajorTickMarks() {
        return _majorTickMarks;
    }
    
    /// <summary>
    ///   Returns the MinorTickMarks component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A MinorTickMarks component.
    /// </returns>
    ///
    /// @see IMinorTickMarks
    
    @Override
    synchronized public final IMinorTickMarks getMinorTickMarks() {
        return _minorTickMarks;
    }
    
    /// <summary>
    ///   Returns the AxisLabels component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   An AxisLabels component.
    /// </returns>
    ///
    /// @see IAxisLabels
    
    @Override
    synchronized public final IAxisLabels getLabels() {
        return _axisLabels;
    }

    /// <summary>
    ///   Returns the AxisUnit component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   An AxisUnit component.
    /// </returns>
    ///
    /// @see IAxisUnit
    
    @Override
    synchronized public final IAxisUnit getUnit() {
        return _axisUnit;
    }
    
    /// <summary>
    ///   Returns the AxisText component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   An AxisText component.
    /// </returns>
    ///
    /// @see IAxisText
    
    @Override
    synchronized public final IAxisText getText() {
        return _axisText;
    }

    /// <summary>
    ///   Returns the MajorTickLines component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A MajorTickLines component.
    /// </returns>
    ///
    /// @see IMajorTickLines
    
    @Override
    synchronized public final IMajorTickLines getMajorTickLines() {
        return _majorTickLines;
    }
    
    /// <summary>
    ///   Returns the MinorTickLines component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A MinorTickLines component.
    /// </returns>
    ///
    /// @see IMinorTickLines
    
    @Override
    synchronized public final IMinorTickLines getMinorTickLines() {
        return _minorTickLines;
    }
    
    /// <summary>
    ///   Returns the DiscreteStyle component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A DiscreteStyle component.
    /// </returns>
    ///
    /// @see IDiscreteStyle
    
    @Override
    synchronized public final IDiscreteStyle getDiscreteStyle() {
        return _discreteStyle;
    }
    
    /// <summary>
    ///   Returns the HierarchicalStyle component shared by the axes in the group.
    /// </summary>
    /// <returns>
    ///   A HierarchicalStyle component.
    /// </returns>
    ///
    /// @see IHierarchicalStyle
    
    @Override
    synchronized public final IHierarchicalStyle getHierarchicalStyle() {
        return _hierarchicalStyle;
    }
    
    /// <summary>
    ///   Creates a DiscreteAxisGroup with the specified parent.
    /// </summary>
    /// <param name="parent">
    ///   Instance of AxisSystem class
    /// </param>
    ///
    /// @see AxisSystem
    
    public DiscreteAxisGroup(AxisSystem parent)
    {
        _parent = parent;
        // Index 0 of this list supplies every shared getter, so the axis added first is the one
        // whose values are reported.
        _vecAxis = new ArrayList<DiscreteAxis>();
        // These eight components are built on the AxisSystem; the discrete and hierarchical styles
        // start with no owner. None of them reaches an axis until addAxis registers it.
        _axle = new AxisSystemAxle(_parent);
        _majorTickMarks = new AxisSystemMajorTickMarks(_parent);
        _minorTickMarks = new AxisSystemMinorTickMarks(_parent);
        _axisLabels = new AxisSystemAxisLabels(_parent);
        _axisUnit = new AxisSystemAxisUnit(_parent);
        _axisText = new AxisSystemAxisText(_parent);
        _majorTickLines = new AxisSystemMajorTickLines(_parent);
        _minorTickLines = new AxisSystemMinorTickLines(_parent);
        _discreteStyle = new DiscreteStyle();
        _hierarchicalStyle = new AxisSystemHierarchicalStyle();
        setPassLayout(true); 
    }

    /// <summary>
    /// Color map value shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::COLOR_MAP_VALUE.
    /// </summary>
    ///
    /// @see AxisColorMapValueEnum
    
    @Override
    synchronized public final AxisColorMapValueEnum getColorMapValue() {
        // Throws IndexOutOfBoundsException while the group holds no axes; the same holds for every
        // getter below that reads _vecAxis.get(0).
        return _vecAxis.get(0).getColorMapValue();
    }
    
    @Override
    synchronized public final void setColorMapValue(AxisColorMapValueEnum value) {
        // Writes to every axis in insertion order, so a later read from axis 0 sees this value.
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setColorMapValue(value);
        }
    }
    
    /// <summary>
    /// Text mode shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::TEXT_MODE.
    /// </summary>
    ///
    /// @see TextModeEnum
    
    @Override
    synchronized public final TextModeEnum getTextMode() {
        return _vecAxis.get(0).getTextMode();
    }
    
    @Override
    synchronized public final void setTextMode(TextModeEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setTextMode(value);
        }
    }
    
    /// <summary>
    /// Billboard text size mode shared by the axes in the group. Read from 
    /// the first axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::BILLBOARD_TEXT_SIZE_MODE.
    /// </summary>
    ///
    /// @see BillboardTextSizeModeEnum
    
    @Override
    synchronized public final BillboardTextSizeModeEnum getBillboardTextSizeMode() {
        return _vecAxis.get(0).getBillboardTextSizeMode();
    }
    
    @Override
    synchronized public final void setBillboardTextSizeMode(BillboardTextSizeModeEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setBillboardTextSizeMode(value);
        }
    }
    
    /// <summary>
    /// Scale resolution shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::SCALE_RESOLUTION.
    /// </summary>
    ///
    /// @see AxisScaleResolutionEnum
    
    @Override
    synchronized public final AxisScaleResolutionEnum getScaleResolution() {
        return _vecAxis.get(0).getScaleResolution();
    }
    
    @Override
    synchronized public final void setScaleResolution(AxisScaleResolutionEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setScaleResolution(value);
        }
    }
    
    /// <summary>
    /// Orientation shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::ORIENTATION.
    /// </summary>
    ///
    /// @see Axis3DOrientationEnum
    
    @Override
    synchronized public final Axis3DOrientationEnum getOrientation() {
        return _vecAxis.get(0).getOrientation();
    }
    
    @Override
    synchronized public final void setOrientation(Axis3DOrientationEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setOrientation(value);
        }
    }
    
    /// <summary>
    /// Justification shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::JUSTIFICATION.
    /// </summary>
    ///
    /// @see AxisJustificationEnum
    
    @Override
    synchronized public final AxisJustificationEnum getJustification() {
        return _vecAxis.get(0).getJustification();
    }
    
    @Override
    synchronized public final void setJustification(AxisJustificationEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setJustification(value);
        }
    }
    
    /// <summary>
    /// Minimum font size shared by the axes in the group. Read from the first 
    /// axis, written to every axis. Reset with 
    /// DiscreteAxisGroupPropertyEnum::MINIMUM_FONT_SIZE.
    /// </summary>
    
    @Override
    synchronized public final double getMinimumFontSize() {
        return _vecAxis.get(0).getMinimumFontSize();
    }
    
    @Override
    synchronized public final void setMinimumFontSize(double value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setMinimumFontSize(value);
        }
    }
    
    /// <summary>
    /// Maximum font size shared by the axes in the group. Read from the first 
    /// axis, written to every axis.
    /// </summary>
    
    @Override
    synchronized public final double getMaximumFontSize() {
        // Maximum font size has no DiscreteAxisGroupPropertyEnum constant, so resetProperty never
        // resets it.
        return _vecAxis.get(0).getMaximumFontSize();
    }
    
    @Override
    synchronized public final void setMaximumFontSize(double value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setMaximumFontSize(value);
        }
    }
    
    /// <summary>
    ///   Returns the release information.
    /// </summary>
    /// <returns>
    ///   Release information string.
    /// </returns>
    
    public String getReleaseInfo()
    {
       return releaseInfo;
    }

    /// <summary>
    ///   Returns an enumerant specifying which graphical 
    ///   element has been picked for this DiscreteAxisGroup.
    /// </summary>
    /// <param name="selectionList">
    ///   SelectionList
    /// </param>
    /// <returns>
    ///   The element of the first axis that reports one, or null.
    /// </returns>
    ///
    /// @see AxisElementEnum
    
    @Override
    synchronized public AxisElementEnum getSelectedAxisElement(ISelectionList selectionList)
    {
        // Axes are asked in insertion order and the first non-null answer wins. If several axes
        // match, the later ones are not consulted.
        for (int i = 0; i < _vecAxis.size(); i++) {	
            AxisElementEnum e = _vecAxis.get(i).getSelectedAxisElement(selectionList);
            if (e != null) {
                return e;
            }
        }

        return null;
    }

    /// <summary>
    ///   Returns a SelectionList for the specified axis element, 
    ///   combined over all axes in the group.
    /// </summary>
    /// <param name="axisElement">
    ///   Axis element.
    /// </param>
    /// <returns>
    ///   SelectionList, or null if no axis returns one.
    /// </returns>
    ///
    /// @see ISelectionList
    /// @see AxisElementEnum
    
    @Override
    synchronized public ISelectionList getAxisElementSelectionList(AxisElementEnum axisElement)
    {
        // Stays null until an axis returns a list, so callers get null rather than an empty
        // SelectionList when nothing matches.
        ISelectionList selectionList = null;

        for (int i = 0; i < _vecAxis.size(); i++)
        {
            ISelectionList tempList = 
            _vecAxis.get(i).getAxisElementSelectionList(axisElement);
            if (tempList != null)
            {
                // Created on demand so that the null return stays distinct from an empty result.
                if (selectionList == null) 
                    selectionList = new SelectionList();

                selectionList.add(tempList);
            }
        }

        return selectionList;
    }

    /// <summary>
    ///   Returns the string picked in a SelectionList.
    /// </summary>
    /// <param name="selectionList">
    ///   Instance of SelectionList class.
    /// </param>
    /// <returns>
    ///   The string of the first axis that reports one, or null.
    /// </returns>
    ///
    /// @see ISelectionList
    
    @Override
    synchronized public String getSelectedString(ISelectionList selectionList)
    {
        for (int i = 0; i < _vecAxis.size(); i++) {	
            String s = _vecAxis.get(i).getSelectedString(selectionList);
            if (s != null) {
                return s;
            }
        }

        return null;
    }

    /// <summary>
    ///   Returns the index of the tree node picked in a SelectionList.
    /// </summary>
    /// <param name="selectionList">
    ///   Instance of SelectionList class.
    /// </param>
    /// <returns>
    ///   The index of the first axis that reports one, or -1.
    /// </returns>
    ///
    /// @see ISelectionList
    
    @Override
    synchronized public int getSelectedTreeNodeIndex(ISelectionList selectionList)
    {
        for (int i = 0; i < _vecAxis.size(); i++) {	
            int tn = _vecAxis.get(i).getSelectedTreeNodeIndex(selectionList);
            // -1 is the "not picked" value that each axis reports; any other index, including 0,
            // stops the search.
            if (tn != -1) {
                return tn;
            }
        }

        return -1;
    }

    /// <summary>
    ///   Returns the index of the bin picked in a SelectionList.
    /// </summary>
    /// <param name="selectionList">
    ///   Instance of SelectionList class.
    /// </param>
    /// <returns>
    ///   The index of the first axis that reports one, or -1.
    /// </returns>
    ///
    /// @see ISelectionList
    
    @Override
    synchronized public int getSelectedBinIndex(ISelectionList selectionList)
    {
        for (int i = 0; i < _vecAxis.size(); i++) {	
            int bin = _vecAxis.get(i).getSelectedBinIndex(selectionList);
            // -1 means this axis had no picked bin; the loop falls through to the next axis.
            if (bin != -1) {
                return bin;
            }
        }

        return -1;
    }

    /// <summary>
    ///   Returns a SelectionList for a tree node index, 
    ///   combined over all axes in the group.
    /// </summary>
    /// <param name="treeNodeIndex">
    ///   Index of the tree node.
    /// </param>
    /// <returns>
    ///   SelectionList, or null if no axis returns one.
    /// </returns>
    ///
    /// @see ISelectionList
    
    @Override
    synchronized public ISelectionList getTreeNodeIndexSelectionList(int treeNodeIndex)
    {
        // Same merge as getAxisElementSelectionList: null when no axis answers, otherwise one list
        // combining every non-null axis list.
        ISelectionList selectionList = null;

        for (int i = 0; i < _vecAxis.size(); i++)
        {
            ISelectionList tempList = 
            _vecAxis.get(i).getTreeNodeIndexSelectionList(treeNodeIndex);
            if (tempList != null)
            {
                if (selectionList == null) 
                    selectionList = new SelectionList();

                selectionList.add(tempList);
            }
        }

        return selectionList;
    }

    /// <summary>
    ///   Returns a SelectionList for a bin index, 
    ///   combined over all axes in the group.
    /// </summary>
    /// <param name="binIndex">
    ///   Index of the bin.
    /// </param>
    /// <returns>
    ///   SelectionList, or null if no axis returns one.
    /// </returns>
    ///
    /// @see ISelectionList
    
    @Override
    synchronized public ISelectionList getBinIndexSelectionList(int binIndex)
    {
        // Same merge rule, for a bin index.
        ISelectionList selectionList = null;

        for (int i = 0; i < _vecAxis.size(); i++)
        {
            ISelectionList tempList = 
            _vecAxis.get(i).getBinIndexSelectionList(binIndex); 
            if (tempList != null)
            {
                if (selectionList == null) 
                    selectionList = new SelectionList();

                selectionList.add(tempList);
            }
        }

        return selectionList;
    }

    /// <summary>
    ///   Resets the property to the specified enumerant Default value.
    /// </summary>
    /// <param name="property">
    ///   An DiscreteAxisGroupPropertyEnum enumerant describing 
    ///   which DiscreteAxisGroup property is to be reset to the Default value.
    /// </param>
    ///
    /// @see DiscreteAxisGroupPropertyEnum
    
    @Override
    synchronized public void resetProperty(DiscreteAxisGroupPropertyEnum property)
    {
        // Accepts ALL or any constant from COLOR_MAP_VALUE to BILLBOARD_TEXT_SIZE_MODE by ordinal.
        // A null property, or anything outside that range, falls through to the
        // IllegalArgumentException below.
        if (property != null
            && ((property == DiscreteAxisGroupPropertyEnum.ALL)
            || ((property.ordinal() >= DiscreteAxisGroupPropertyEnum.COLOR_MAP_VALUE.ordinal()) 
                    && (property.ordinal() <= DiscreteAxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal()))))
        {
            // ALL expands to the full range, ordinals 1 to 7; a single property gives a range of
            // one.
            int start = (property == DiscreteAxisGroupPropertyEnum.ALL) ? DiscreteAxisGroupPropertyEnum.COLOR_MAP_VALUE.ordinal() : property.ordinal();
            int end = (property == DiscreteAxisGroupPropertyEnum.ALL) ? DiscreteAxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() : property.ordinal();
            // Array index = ordinal - propertyStart. For example, ORIENTATION has ordinal 5, 5 - 1
            // = 4, and axisProperty[4] is ORIENTATION. Reordering either enum or this array breaks
            // the mapping.
            int propertyStart = DiscreteAxisGroupPropertyEnum.COLOR_MAP_VALUE.ordinal();

            // maps each group property, in enum order, to the matching axis property
            DiscreteAxisPropertyEnum[] axisProperty = {
                        DiscreteAxisPropertyEnum.COLOR_MAP_VALUE,
                        DiscreteAxisPropertyEnum.JUSTIFICATION,
                        DiscreteAxisPropertyEnum.SCALE_RESOLUTION,
                        DiscreteAxisPropertyEnum.TEXT_MODE,
                        DiscreteAxisPropertyEnum.ORIENTATION,
                        DiscreteAxisPropertyEnum.MINIMUM_FONT_SIZE,
                        DiscreteAxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE
            };
            // Each selected property is reset on every axis before the next property; an empty
            // group resets nothing and still returns normally.
            for (int i = start; i <= end; i++)
            {
                for (int j = 0; j < _vecAxis.size(); j++) {
                    _vecAxis.get(j).resetProperty(axisProperty[i - propertyStart]);
                }
            }
            return;	
        }
        throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
    }

    /**
     * Adds an axis to the group and registers it with every shared component.
     */
    final void addAxis(DiscreteAxis parent) {
        // The axis is appended here and to each shared component; calling this twice with the same
        // axis registers it twice everywhere.
        _vecAxis.add(parent);
        _axle.setParent(parent);
        _majorTickMarks.setParent(parent);
        _minorTickMarks.setParent(parent);
        _axisLabels.setParent(parent);
        _axisUnit.setParent(parent);
        _axisText.setParent(parent);
        _majorTickLines.setParent(parent);
        _minorTickLines.setParent(parent);
        _discreteStyle.setParent(parent);
        _hierarchicalStyle.setParent(parent);
    }
    
    /**
     * Removes all axes from the group and from every shared component.
     */
    final void clearAxes() {
        // Leaves the components with no owners, so their getters fail in the same way as this
        // group's until addAxis is called again.
        _vecAxis.clear();
        _axle.removeParents();
        _majorTickMarks.removeParents();
        _minorTickMarks.removeParents();
        _axisLabels.removeParents();
        _axisUnit.removeParents();
        _axisText.removeParents();
        _majorTickLines.removeParents();
        _minorTickLines.removeParents();
        _discreteStyle.removeParents();
        _hierarchicalStyle.removeParents();
    }
    
    /**
     * @param parent the AxisGroup used as fallback for element statuses
     */
    final void setAxisGroup(AxisGroup parent) {
        // Must be set before applyElementStatuses or applyTickLineStatuses runs with enable true
        // whenever this group leaves a status unset. Otherwise the fallback lookup dereferences
        // null.
        _axisGroup = parent;
    }

    // Each element takes this group's status if set, else the AxisGroup's, else a default.
    // A hierarchy level without its own status keeps the labels' or previous level's status.
    final void applyElementStatuses(boolean enable, DiscreteAxis axis) {
        // Overwritten on every path before it is used.
        AxisElementStatusEnum e = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum include = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum exclude = AxisElementStatusEnum.EXCLUDE;

        // Resolution order for each element: this group's explicit status, then the AxisGroup's,
        // then the built-in default. The default is INCLUDE for all elements except minor tick
        // marks, which default to EXCLUDE.
        if (enable) {
            if (isAxleElementSet()) {
                e = getAxleElement();
            } 
            else if (_axisGroup.isAxleSet()) {
                e = _axisGroup.getAxleElement();
            } else {
                e = include;
            }
            setAxleElement(axis, e);

            if (isAxisLabelsElementSet()) {
                e = getAxisLabelsElement();
            } 
            else if (_axisGroup.isAxisLabelsSet()) {
                e = _axisGroup.getAxisLabelsElement();
            } else {
                e = include;
            }
            setAxisLabelsElement(axis, e);
            // Hierarchy levels inherit from the resolved labels status; this copy must be taken
            // before e is reused for text.
            AxisElementStatusEnum levelElement = e;

            if (isAxisTextElementSet()) {
                e = getAxisTextElement();
            } 
            else if (_axisGroup.isAxisTextSet()) {
                e = _axisGroup.getAxisTextElement();
            } else {
                e = include;
            }
            setAxisTextElement(axis, e);

            if (isAxisUnitElementSet()) {
                e = getAxisUnitElement();
            } 
            else if (_axisGroup.isAxisUnitSet()) {
                e = _axisGroup.getAxisUnitElement();
            } else {
                e = include;
            }
            setAxisUnitElement(axis, e);

            if (isMajorTickMarksElementSet()) {
                e = getMajorTickMarksElement();
            } 
            else if (_axisGroup.isMajorTickMarksSet()) {
                e = _axisGroup.getMajorTickMarksElement();
            } else {
                e = include;
            }
            setMajorTickMarksElement(axis, e);

            if (isMinorTickMarksElementSet()) {
                e = getMinorTickMarksElement();
            } 
            else if (_axisGroup.isMinorTickMarksSet()) {
                e = _axisGroup.getMinorTickMarksElement();
            } else {
                // Minor tick marks are hidden unless one of the groups sets them explicitly.
                e = exclude;
            }
            setMinorTickMarksElement(axis, e);

            // Each unset level carries forward the last status seen, not the labels status. For
            // example, with labels INCLUDE and only level 1 set to EXCLUDE, levels 0, 1 and 2 come
            // out INCLUDE, EXCLUDE, EXCLUDE.
            for (int i = 0; i < _hierarchicalStyle.getNumLevels(); i++) {
                if (isElementSetAtIndex(i)) {
                    levelElement = getElementAtIndex(i);
                }
                setLevelElement(axis, i, levelElement);
            }
        }
        else {
            // When disabled, every element and every hierarchy level is excluded regardless of any
            // explicit status.
            setAxleElement(axis, exclude);
            setAxisLabelsElement(axis, exclude);
            setAxisTextElement(axis, exclude);
            setAxisUnitElement(axis, exclude);
            setMajorTickMarksElement(axis, exclude);
            setMinorTickMarksElement(axis, exclude);
            for (int i = 0; i < _hierarchicalStyle.getNumLevels(); i++) {
                setLevelElement(axis, i, exclude);
            }
        }
    }

    /**
     * Same fallback chain as applyElementStatuses: major tick lines default to INCLUDE, minor tick
     * lines to EXCLUDE, and disable excludes both.
     */
    final void applyTickLineStatuses(boolean enable, DiscreteAxis axis) {
        AxisElementStatusEnum e;

        if (enable) {
            if (isMajorTickLinesElementSet()) {
                e = getMajorTickLinesElement();
            } 
            else if (_axisGroup.isMajorTickLinesSet()) {
                e = _axisGroup.getMajorTickLinesElement();
            } else {
                e = AxisElementStatusEnum.INCLUDE;
            }
            setMajorTickLinesElement(axis, e);

            if (isMinorTickLinesElementSet()) {
                e = getMinorTickLinesElement();
            } 
            else if (_axisGroup.isMinorTickLinesSet()) {
                e = _axisGroup.getMinorTickLinesElement();
            } else {
                e = AxisElementStatusEnum.EXCLUDE;
            }
            setMinorTickLinesElement(axis, e);
        } else {
            setMajorTickLinesElement(axis, AxisElementStatusEnum.EXCLUDE);
            setMinorTickLinesElement(axis, AxisElementStatusEnum.EXCLUDE);
        }
    }

    boolean isAxleElementSet() {
        return _axle.isAxleElementSet();
    }
    AxisElementStatusEnum getAxleElement() {
        return _axle.getAxleElement();
    }
    void setAxleElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        // The status is written on the given axis's own component, not on the shared group
        // component that it was read from.
        axis.getAxle().setElement(elementStatus);
    }

    boolean isAxisLabelsElementSet() {
        return _axisLabels.isAxisLabelsElementSet();
    }
    AxisElementStatusEnum getAxisLabelsElement() {
        return _axisLabels.getAxisLabelsElement();
    }
    void setAxisLabelsElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getLabels().setElement(elementStatus);
    }

    boolean isAxisUnitElementSet() {
        return _axisUnit.isAxisUnitElementSet();
    }
    AxisElementStatusEnum getAxisUnitElement() {
        return _axisUnit.getAxisUnitElement();
    }
    void setAxisUnitElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getUnit().setElement(elementStatus);
    }

    boolean isAxisTextElementSet() {
        return _axisText.isAxisTextElementSet();
    }
    AxisElementStatusEnum getAxisTextElement() {
        return _axisText.getAxisTextElement();
    }
    void setAxisTextElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getText().setElement(elementStatus);
    }

    boolean isMajorTickMarksElementSet() {
        return _majorTickMarks.isMajorTickMarksElementSet();
    }
    AxisElementStatusEnum getMajorTickMarksElement() {
        return _majorTickMarks.getMajorTickMarksElement();
    }
    void setMajorTickMarksElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getMajorTickMarks().setElement(elementStatus);
    }

    boolean isMinorTickMarksElementSet() {
        return _minorTickMarks.isMinorTickMarksElementSet();
    }
    AxisElementStatusEnum getMinorTickMarksElement() {
        return _minorTickMarks.getMinorTickMarksElement();
    }
    void setMinorTickMarksElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getMinorTickMarks().setElement(elementStatus);
    }

    boolean isMajorTickLinesElementSet() {
        return _majorTickLines.isMajorTickLinesElementSet();
    }
    AxisElementStatusEnum getMajorTickLinesElement() {
        return _majorTickLines.getMajorTickLinesElement();
    }
    void setMajorTickLinesElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getMajorTickLines().setElement(elementStatus);
    }

    boolean isMinorTickLinesElementSet() {
        return _minorTickLines.isMinorTickLinesElementSet();
    }
    AxisElementStatusEnum getMinorTickLinesElement() {
        return _minorTickLines.getMinorTickLinesElement();
    }
    void setMinorTickLinesElement(DiscreteAxis axis, AxisElementStatusEnum elementStatus) {
        axis.getMinorTickLines().setElement(elementStatus);
    }

    boolean isElementSetAtIndex(int index) {
        return _hierarchicalStyle.isElementSetAtIndex(index);
    }
    AxisElementStatusEnum getElementAtIndex(int index) {
        return _hierarchicalStyle.getElementAtIndex(index);
    }
    void setLevelElement(DiscreteAxis axis, int index, AxisElementStatusEnum elementStatus) {
        // The loop index is a position in the hierarchical style, which is translated to a label
        // depth before the axis is updated.
        int depth = _hierarchicalStyle.getLevelAtIndex(index);
        axis.getHierarchicalStyle().getLabelsAtDepth(depth).setElement(elementStatus);
    }
}
