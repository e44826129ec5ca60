/*
 * Groups the date-time axes of an axis system so that one set of properties and one set of shared
 * style objects drive all of them. Property getters read the first axis added, while setters and
 * resetProperty pass the value to every axis in insertion order. addAxis and clearAxes keep the
 * nine group-level style objects attached to the current axes. applyElementStatuses and
 * applyTickLineStatuses work out each element's status from those style objects, then from the
 * AxisGroup given to setAxisGroup, then from built-in defaults, and write the result onto one
 * axis. Selection queries ask each axis in turn and return the first hit or a merged list.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.util.ArrayList;

/**
 * Public property, style and selection methods are synchronized on this instance, while the
 * package-private methods that add or clear axes and apply statuses are not.
 */
public class DateTimeAxisGroup extends GroupSceneNode implements IDateTimeAxisGroup {
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    /**
     * Returned unchanged by getReleaseInfo, so every instance reports the same value.
     */
    private final static String releaseVersion = "OV31/65479";

    /**
     * Axis system handed to every style object at construction; the group itself does not read it
     * again after the constructor.
     */
    protected AxisSystem _parent;
    /**
     * Supplies the second-level fallback in applyElementStatuses and applyTickLineStatuses. It
     * stays null until setAxisGroup is called, and it is read only when this group's own style
     * object has no setting for an element.
     */
    protected AxisGroup _axisGroup;

    /**
     * Axes in the order addAxis received them. Index 0 is the only source for every property
     * getter, and this order decides which axis answers first in getSelectedAxisElement and
     * getSelectedString.
     */
    protected ArrayList<DateTimeAxis> _vecAxis;

    /**
     * Group-level style objects, one per element kind, each built for the axis system and attached
     * to axes by addAxis and detached by clearAxes. Their element settings are the first choice
     * when statuses are applied.
     */
    protected AxisSystemAxle _axle;
    protected AxisSystemMajorTickMarks _majorTickMarks;
    protected AxisSystemMinorTickMarks _minorTickMarks;
    protected AxisSystemAxisLabels _axisLabels;
    protected AxisSystemDateTimeStyle _dateTimeStyle;
    protected AxisSystemAxisUnit _axisUnit;
    protected AxisSystemAxisText _axisText;
    protected AxisSystemMajorTickLines _majorTickLines;
    protected AxisSystemMinorTickLines _minorTickLines;

    /**
     * Starts with no axes, so property getters cannot be used until addAxis has run. The style
     * objects exist from the start, so getAxle and the other style getters work on an empty group.
     */
    public DateTimeAxisGroup(AxisSystem parent) {
        _parent = parent;
        _vecAxis = new ArrayList<DateTimeAxis>();

        _axle = new AxisSystemAxle(_parent);
        _majorTickMarks = new AxisSystemMajorTickMarks(_parent);
        _minorTickMarks = new AxisSystemMinorTickMarks(_parent);
        _axisLabels = new AxisSystemAxisLabels(_parent);
        _axisUnit = new AxisSystemAxisUnit(_parent);
        _axisText = new AxisSystemAxisText(_parent);
        _majorTickLines = new AxisSystemMajorTickLines(_parent);
        _minorTickLines = new AxisSystemMinorTickLines(_parent);
        _dateTimeStyle = new AxisSystemDateTimeStyle(_parent);

        setPassLayout(true);
    }

    // ---- Axis group properties ------------------------------------------------------------------------------------

    @Override
    public final synchronized AxisColorMapValueEnum getColorMapValue() {
        // Reports the first axis's value as the group's value. With no axes, ArrayList.get(0)
        // throws IndexOutOfBoundsException, and every other property getter below follows the same
        // rule.
        return _vecAxis.get(0).getColorMapValue();
    }

    @Override
    public final synchronized void setColorMapValue(AxisColorMapValueEnum value) {
        // Writes the same value to every axis in turn. With no axes this does nothing, and the
        // matching getter still throws. The other property setters below behave the same way.
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setColorMapValue(value);
        }
    }

    @Override
    public final synchronized AxisDateTimeScaleEnum getDateTimeScale() {
        return _vecAxis.get(0).getDateTimeScale();
    }

    @Override
    public final synchronized void setDateTimeScale(AxisDateTimeScaleEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setDateTimeScale(value);
        }
    }

    @Override
    public final synchronized AxisTimeElementEnum getTimeElementResolution() {
        return _vecAxis.get(0).getTimeElementResolution();
    }

    @Override
    public final synchronized void setTimeElementResolution(AxisTimeElementEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setTimeElementResolution(value);
        }
    }

    @Override
    public final synchronized TextModeEnum getTextMode() {
        return _vecAxis.get(0).getTextMode();
    }

    @Override
    public final synchronized void setTextMode(TextModeEnum textMode) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setTextMode(textMode);
        }
    }

    @Override
    public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode() {
        return _vecAxis.get(0).getBillboardTextSizeMode();
    }

    @Override
    public final synchronized void setBillboardTextSizeMode(BillboardTextSizeModeEnum mode) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setBillboardTextSizeMode(mode);
        }
    }
    
    @Override
    public final synchronized AxisScaleResolutionEnum getScaleResolution() {
        return _vecAxis.get(0).getScaleResolution();
    }

    @Override
    public final synchronized void setScaleResolution(AxisScaleResolutionEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setScaleResolution(value);
        }
    }
    
    @Override
    public final synchronized Axis3DOrientationEnum getOrientation() {
        return _vecAxis.get(0).getOrientation();
    }

    @Override
    public final synchronized void setOrientation(Axis3DOrientationEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setOrientation(value);
        }
    }
    
    @Override
    public final synchronized AxisJustificationEnum getJustification() {
        return _vecAxis.get(0).getJustification();
    }

    @Override
    public final synchronized void setJustification(AxisJustificationEnum value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setJustification(value);
        }
    }

    @Override
    public final synchronized double getMinimumFontSize() {
        return _vecAxis.get(0).getMinimumFontSize();
    }

    @Override
    public final synchronized void setMinimumFontSize(double value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setMinimumFontSize(value);
        }
    }

    @Override
    public final synchronized double getMaximumFontSize() {
        return _vecAxis.get(0).getMaximumFontSize();
    }

    @Override
    public final synchronized void setMaximumFontSize(double value) {
        for (int i = 0; i < _vecAxis.size(); i++) {
            _vecAxis.get(i).setMaximumFontSize(value);
        }
    }

    /**
     * Returns the axis release information.
     * @return a String containing the release information.
     */
    public String getReleaseInfo() {
        // Returns the class-wide constant; it does not depend on the axes or on any setting.
        return releaseVersion;
    } 

    //---- Interaction interface implementation ----------------------------------------------------------------------------------------
    
    /**
     * Returns the axis element that has been selected based on the
     * specified selection list.
     */
    @Override
    public synchronized AxisElementEnum getSelectedAxisElement(ISelectionList selList) {
        AxisElementEnum selectedAxisElement = null;
        // Axes are asked in insertion order and the first non-null answer wins, so when two axes
        // both recognize the list, the earlier-added one decides. Null means no axis matched or
        // the group has no axes.
        for (int i = 0; i < _vecAxis.size(); i++) {
            selectedAxisElement = _vecAxis.get(i).getSelectedAxisElement(selList);
            if (selectedAxisElement != null) {
                return selectedAxisElement;
            }
        }
        return null;
    }

    /**
     * Returns the selection list to select the specified axis element.
     */
    @Override
    public synchronized ISelectionList getAxisElementSelectionList(AxisElementEnum axisElement) {
        ISelectionList axisSelectionList, selectionList = null;
        // Collects every axis's non-null list into one SelectionList, which is created only on the
        // first hit, so the result is null rather than empty when no axis contributes. Example:
        // with three axes where only the first and third return lists, the result holds those two
        // lists in that order.
        for (int i = 0; i < _vecAxis.size(); i++) {
            axisSelectionList = _vecAxis.get(i).getAxisElementSelectionList(axisElement);
            if (axisSelectionList != null) {
                if (selectionList == null) {
                    selectionList = new SelectionList();
                }
                selectionList.add(axisSelectionList);
            }
        }
        return selectionList;
    }

    //---- Interaction interface implementation ----------------------------------------------------------------------------------------
    
    /**
     * Returns the string that has been selected based on the
     * specified selection list.
     */
    @Override
    public synchronized String getSelectedString(ISelectionList selList) {
        String selectedString = null;
        // Same first-answer-wins order as getSelectedAxisElement: the earliest-added axis that
        // returns a non-null string decides, and null means none did.
        for (int i = 0; i < _vecAxis.size(); i++) {
            selectedString = _vecAxis.get(i).getSelectedString(selList);
            if (selectedString != null) {
                return selectedString;
            }
        }
        return null;
    }

    @Override
    public synchronized void resetProperty(DateTimeAxisGroupPropertyEnum property) {
        // A null argument fails the instanceof test and is rejected here with
        // IllegalArgumentException; any non-null constant passes.
        if (!(property instanceof DateTimeAxisGroupPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the range from DATE_TIME_SCALE to BILLBOARD_TEXT_SIZE_MODE. Any other
        // constant gives a one-step range at its own ordinal, so only that property is reset.
        int startOrd = (property == DateTimeAxisGroupPropertyEnum.ALL) ?
            DateTimeAxisGroupPropertyEnum.DATE_TIME_SCALE.ordinal() : property.ordinal();
        int endOrd = (property == DateTimeAxisGroupPropertyEnum.ALL) ?
            DateTimeAxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() : property.ordinal();
        // Offset that turns a group-enum ordinal into an index into the properties array. Example:
        // a constant whose ordinal is firstOrd + 3 resets TEXT_MODE on each axis.
        int firstOrd = DateTimeAxisGroupPropertyEnum.DATE_TIME_SCALE.ordinal();
        // Lookups go by ordinal difference, not by name. The order of this array must therefore
        // match the order of the group enum's constants starting at DATE_TIME_SCALE, or a reset
        // reaches the wrong axis property.
        DateTimeAxisPropertyEnum[] properties = new DateTimeAxisPropertyEnum[] {
            DateTimeAxisPropertyEnum.DATE_TIME_SCALE, DateTimeAxisPropertyEnum.JUSTIFICATION,
            DateTimeAxisPropertyEnum.SCALE_RESOLUTION, DateTimeAxisPropertyEnum.TEXT_MODE,
            DateTimeAxisPropertyEnum.ORIENTATION, DateTimeAxisPropertyEnum.TIME_ELEMENT_RESOLUTION,
            DateTimeAxisPropertyEnum.MINIMUM_FONT_SIZE, DateTimeAxisPropertyEnum.COLOR_MAP_VALUE,
            DateTimeAxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE
        };

        // The outer loop walks properties and the inner loop walks axes, so each property is reset
        // on every axis before the next property. With no axes, nothing is reset and the array is
        // never indexed.
        for (int i = startOrd; i <= endOrd; i++) {
            for (int j = 0; j < _vecAxis.size(); j++) {
                _vecAxis.get(j).resetProperty(properties[i - firstOrd]);
            }
        }              
    }
    final void addAxis(DateTimeAxis axis) {
        // Appending keeps earlier axes at their indexes, so after the first call index 0 stays the
        // getters' source.
        _vecAxis.add(axis);

        // Each shared style object is given the new axis through setParent. clearAxes reverses
        // this for all nine objects at once.
        _axle.setParent(axis);
        _majorTickMarks.setParent(axis);
        _minorTickMarks.setParent(axis);
        _axisLabels.setParent(axis);
        _axisUnit.setParent(axis);
        _axisText.setParent(axis);
        _majorTickLines.setParent(axis);
        _minorTickLines.setParent(axis);
        _dateTimeStyle.setParent(axis);
    }

    final void clearAxes() {
        // Empties the axis list and detaches every style object through removeParents. The style
        // objects themselves are kept and are the same ones later addAxis calls attach.
        _vecAxis.clear();

        _axle.removeParents();
        _majorTickMarks.removeParents();
        _minorTickMarks.removeParents();
        _axisLabels.removeParents();
        _axisUnit.removeParents();
        _axisText.removeParents();
        _majorTickLines.removeParents();
        _minorTickLines.removeParents();
        _dateTimeStyle.removeParents();
    }

    /**
     * Works out the status of each element for one axis and writes it onto that axis. For the six
     * main elements, the choice is this group's style object if it has a setting, else the
     * AxisGroup's setting if it has one, else the default set just below. Example: axle unset here
     * but EXCLUDE on the axis group gives EXCLUDE; unset in both gives INCLUDE.
     */
    final void applyElementStatuses(boolean isVisible, DateTimeAxis parent) {
        AxisElementStatusEnum axleStatus = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum axisLabelsStatus = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum axisTextStatus = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum axisUnitStatus = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum majorTickMarksStatus = AxisElementStatusEnum.INCLUDE;
        // Minor tick marks are the only main element hidden by default.
        AxisElementStatusEnum minorTickMarksStatus = AxisElementStatusEnum.EXCLUDE;

        // When the axis is hidden, every element, date-time periods included, is forced to EXCLUDE
        // and no setting is consulted.
        if (isVisible) {
            if (isAxleElementSet()) {
                axleStatus = getAxleElement();
            } else if (_axisGroup.isAxleSet()) {
                axleStatus = _axisGroup.getAxleElement();
            }
            // Each status is written right after it is chosen. The labels and unit results are
            // reused below as the period defaults, so those two must be settled before the period
            // section runs.
            setAxleElement(parent, axleStatus);

            if (isAxisLabelsElementSet()) {
                axisLabelsStatus = getAxisLabelsElement();
            } else if (_axisGroup.isAxisLabelsSet()) {
                axisLabelsStatus = _axisGroup.getAxisLabelsElement();
            }
            setAxisLabelsElement(parent, axisLabelsStatus);

            if (isAxisTextElementSet()) {
                axisTextStatus = getAxisTextElement();
            } else if (_axisGroup.isAxisTextSet()) {
                axisTextStatus = _axisGroup.getAxisTextElement();
            }
            setAxisTextElement(parent, axisTextStatus);

            if (isAxisUnitElementSet()) {
                axisUnitStatus = getAxisUnitElement();
            } else if (_axisGroup.isAxisUnitSet()) {
                axisUnitStatus = _axisGroup.getAxisUnitElement();
            }
            setAxisUnitElement(parent, axisUnitStatus);

            if (isMajorTickMarksElementSet()) {
                majorTickMarksStatus = getMajorTickMarksElement();
            } else if (_axisGroup.isMajorTickMarksSet()) {
                majorTickMarksStatus = _axisGroup.getMajorTickMarksElement();
            }
            setMajorTickMarksElement(parent, majorTickMarksStatus);
            
            if (isMinorTickMarksElementSet()) {
                minorTickMarksStatus = getMinorTickMarksElement();
            } else if (_axisGroup.isMinorTickMarksSet()) {
                minorTickMarksStatus = _axisGroup.getMinorTickMarksElement();
            }
            setMinorTickMarksElement(parent, minorTickMarksStatus);

            // Period labels and units have a two-level choice: the date-time style's own setting,
            // else the labels or unit status chosen above; the AxisGroup is not consulted for
            // them. The master label instead defaults to EXCLUDE and ignores the general labels
            // status.
            AxisElementStatusEnum masterLabelStatus = AxisElementStatusEnum.EXCLUDE;
            // Example: labels set to EXCLUDE by the axis group, and only the days label set to
            // INCLUDE on the date-time style, leaves days labels shown and the other eight period
            // labels hidden.
            AxisElementStatusEnum secondsLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum minutesLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum hoursLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum daysLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum weeksLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum monthsLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum quartersLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum yearsLabelStatus = axisLabelsStatus;
            AxisElementStatusEnum customPeriodsLabelStatus = axisLabelsStatus;

            AxisElementStatusEnum secondsUnitStatus = axisUnitStatus;
            AxisElementStatusEnum minutesUnitStatus = axisUnitStatus;
            AxisElementStatusEnum hoursUnitStatus = axisUnitStatus;
            AxisElementStatusEnum daysUnitStatus = axisUnitStatus;
            AxisElementStatusEnum weeksUnitStatus = axisUnitStatus;
            AxisElementStatusEnum monthsUnitStatus = axisUnitStatus;
            AxisElementStatusEnum quartersUnitStatus = axisUnitStatus;
            AxisElementStatusEnum yearsUnitStatus = axisUnitStatus;
            AxisElementStatusEnum customPeriodsUnitStatus = axisUnitStatus;

            if (isMasterLabelElementSet()) {
                masterLabelStatus = getMasterLabelElement();
            }
            setMasterLabelElement(parent, masterLabelStatus);
            if (isSecondsLabelElementSet()) {
                secondsLabelStatus = getSecondsLabelElement();
            }
            setSecondsLabelElement(parent, secondsLabelStatus);
            if (isMinutesLabelElementSet()) {
                minutesLabelStatus = getMinutesLabelElement();
            }
            setMinutesLabelElement(parent, minutesLabelStatus);
            if (isHoursLabelElementSet()) {
                hoursLabelStatus = getHoursLabelElement();
            }
            setHoursLabelElement(parent, hoursLabelStatus);
            if (isDaysLabelElementSet()) {
                daysLabelStatus = getDaysLabelElement();
            }
            setDaysLabelElement(parent, daysLabelStatus);
            if (isWeeksLabelElementSet()) {
                weeksLabelStatus = getWeeksLabelElement();
            }
            setWeeksLabelElement(parent, weeksLabelStatus);
            if (isMonthsLabelElementSet()) {
                monthsLabelStatus = getMonthsLabelElement();
            }
            setMonthsLabelElement(parent, monthsLabelStatus); 
            if (isQuartersLabelElementSet()) {
                quartersLabelStatus = getQuartersLabelElement();
            }
            setQuartersLabelElement(parent, quartersLabelStatus);
            if (isYearsLabelElementSet()) {
                yearsLabelStatus = getYearsLabelElement();
            }
            setYearsLabelElement(parent, yearsLabelStatus);
            if (isCustomPeriodsLabelElementSet()) {
                customPeriodsLabelStatus = getCustomPeriodsLabelElement();
            }
            setCustomPeriodsLabelElement(parent, customPeriodsLabelStatus); 
   
            // Unit statuses follow the same pattern as the period labels but fall back to
            // axisUnitStatus.
            if (isSecondsUnitElementSet()) {
                secondsUnitStatus = getSecondsUnitElement();
            }
            setSecondsUnitElement(parent, secondsUnitStatus); 
            if (isMinutesUnitElementSet()) {
                minutesUnitStatus = getMinutesUnitElement();
            }
            setMinutesUnitElement(parent, minutesUnitStatus);
            if (isHoursUnitElementSet()) {
                hoursUnitStatus = getHoursUnitElement();
            }
            setHoursUnitElement(parent, hoursUnitStatus);
            if (isDaysUnitElementSet()) {
                daysUnitStatus = getDaysUnitElement();
            }
            setDaysUnitElement(parent, daysUnitStatus);
            if (isWeeksUnitElementSet()) {
                weeksUnitStatus = getWeeksUnitElement();
            }
            setWeeksUnitElement(parent, weeksUnitStatus);
            if (isMonthsUnitElementSet()) {
                monthsUnitStatus = getMonthsUnitElement();
            }
            setMonthsUnitElement(parent, monthsUnitStatus); 
            if (isQuartersUnitElementSet()) {
                quartersUnitStatus = getQuartersUnitElement();
            }
            setQuartersUnitElement(parent, quartersUnitStatus);
            if (isYearsUnitElementSet()) {
                yearsUnitStatus = getYearsUnitElement();
            }
            setYearsUnitElement(parent, yearsUnitStatus);
            if (isCustomPeriodsUnitElementSet()) {
                customPeriodsUnitStatus = getCustomPeriodsUnitElement();
            }
            setCustomPeriodsUnitElement(parent, customPeriodsUnitStatus);    
        } else {
            // Every setter used in the visible branch appears here too, so no element keeps a
            // status from an earlier visible pass.
            setAxleElement(parent, AxisElementStatusEnum.EXCLUDE);
            setAxisLabelsElement(parent, AxisElementStatusEnum.EXCLUDE);
            setAxisTextElement(parent, AxisElementStatusEnum.EXCLUDE);
            setAxisUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMajorTickMarksElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMinorTickMarksElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMasterLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setSecondsLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMinutesLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setHoursLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setDaysLabelElement(parent, AxisElementStatusEnum.EXCLUDE); 
            setWeeksLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMonthsLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setQuartersLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setYearsLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setCustomPeriodsLabelElement(parent, AxisElementStatusEnum.EXCLUDE);
            setSecondsUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMinutesUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setHoursUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setDaysUnitElement(parent, AxisElementStatusEnum.EXCLUDE); 
            setWeeksUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMonthsUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setQuartersUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setYearsUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
            setCustomPeriodsUnitElement(parent, AxisElementStatusEnum.EXCLUDE);
        }
    }

    /**
     * Applies the same three-level choice to major and minor tick lines only, with its own
     * visibility flag separate from applyElementStatuses. Major lines default to INCLUDE and minor
     * lines to EXCLUDE.
     */
    final void applyTickLineStatuses(boolean isVisible, DateTimeAxis parent) {
        AxisElementStatusEnum majorTickLinesStatus = AxisElementStatusEnum.INCLUDE;
        AxisElementStatusEnum minorTickLinesStatus = AxisElementStatusEnum.EXCLUDE;

        if (isVisible) {
            if (isMajorTickLinesElementSet()) {
                majorTickLinesStatus = getMajorTickLinesElement();
            } else if (_axisGroup.isMajorTickLinesSet()) {
                majorTickLinesStatus = _axisGroup.getMajorTickLinesElement();
            }
            setMajorTickLinesElement(parent, majorTickLinesStatus);

            if (isMinorTickLinesElementSet()) {
                minorTickLinesStatus = getMinorTickLinesElement();
            } else if (_axisGroup.isMinorTickLinesSet()) {
                minorTickLinesStatus = _axisGroup.getMinorTickLinesElement();
            }
            setMinorTickLinesElement(parent, minorTickLinesStatus);
        } else {
            setMajorTickLinesElement(parent, AxisElementStatusEnum.EXCLUDE);
            setMinorTickLinesElement(parent, AxisElementStatusEnum.EXCLUDE);
        }
    }

    final void setAxisGroup(AxisGroup axisGroup) {
        // Stores the reference as given; only the two apply methods read it.
        _axisGroup = axisGroup;
    }

    // IDateTimeAxisGroup properties.

    @Override
    public final synchronized IAxle getAxle() {
        // Returns the group-level object itself, and the element setting made through it is what
        // applyElementStatuses reads back through isAxleElementSet.
        return _axle;
    }
    @Override
    public final synchronized IMajorTickMarks getMajorTickMarks() {
        return _majorTickMarks;
    }
    @Override
    public final synchronized IMinorTickMarks getMinorTickMarks() {
        return _minorTickMarks;
    }
    @Override
    public final synchronized IAxisLabels getLabels() {
        return _axisLabels;
    }
    @Override
    public final synchronized IAxisUnit getUnit() {
        return _axisUnit;
    }
    @Override
    public final synchronized IAxisText getText() {
        return _axisText;
    }
    @Override
    public final synchronized IMajorTickLines getMajorTickLines() {
        // Tick-line objects are read by applyTickLineStatuses rather than applyElementStatuses.
        return _majorTickLines;
    }
    @Override
    public final synchronized IMinorTickLines getMinorTickLines() {
        return _minorTickLines;
    }
    @Override
    public final synchronized IDateTimeStyle getDateTimeStyle() {
        // This object supplies the master label setting and the per-period label and unit settings
        // used when statuses are applied.
        return _dateTimeStyle;
    }

    // Axis Element Functions

    boolean isAxleElementSet() {
        // Each element kind has three helpers: an is-set check and a getter that read this group's
        // style object, and a setter that writes to the matching object on the axis passed in,
        // never to the group's own.
        return _axle.isAxleElementSet();
    }

    AxisElementStatusEnum getAxleElement() {
        return _axle.getAxleElement();
    }

    void setAxleElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Writes only to the given axis; other axes in the group are untouched until they are
        // passed in turn.
        parent.getAxle().setElement(status);
    }

    boolean isAxisLabelsElementSet() {
        // Labels read from the group's labels object here, while per-period labels further down
        // read from the date-time style object.
        return _axisLabels.isAxisLabelsElementSet();
    }

    AxisElementStatusEnum getAxisLabelsElement() {
        return _axisLabels.getAxisLabelsElement();
    }

    void setAxisLabelsElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getLabels().setElement(status);
    }

    boolean isAxisUnitElementSet() {
        return _axisUnit.isAxisUnitElementSet();
    }

    AxisElementStatusEnum getAxisUnitElement() {
        return _axisUnit.getAxisUnitElement();
    }

    void setAxisUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getUnit().setElement(status);
    }

    boolean isAxisTextElementSet() {
        return _axisText.isAxisTextElementSet();
    }

    AxisElementStatusEnum getAxisTextElement() {
        return _axisText.getAxisTextElement();
    }

    void setAxisTextElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getText().setElement(status);
    }

    boolean isMajorTickMarksElementSet() {
        return _majorTickMarks.isMajorTickMarksElementSet();
    }

    AxisElementStatusEnum getMajorTickMarksElement() {
        return _majorTickMarks.getMajorTickMarksElement();
    }

    void setMajorTickMarksElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Major and minor tick marks are separate objects on the axis, so each gets its own
        // status.
        parent.getMajorTickMarks().setElement(status);
    }

    boolean isMinorTickMarksElementSet() {
        return _minorTickMarks.isMinorTickMarksElementSet();
    }

    AxisElementStatusEnum getMinorTickMarksElement() {
        return _minorTickMarks.getMinorTickMarksElement();
    }

    void setMinorTickMarksElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getMinorTickMarks().setElement(status);
    }

    boolean isMajorTickLinesElementSet() {
        return _majorTickLines.isMajorTickLinesElementSet();
    }

    AxisElementStatusEnum getMajorTickLinesElement() {
        return _majorTickLines.getMajorTickLinesElement();
    }

    void setMajorTickLinesElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Tick-line setters are called only from applyTickLineStatuses.
        parent.getMajorTickLines().setElement(status);
    }

    boolean isMinorTickLinesElementSet() {
        return _minorTickLines.isMinorTickLinesElementSet();
    }

    AxisElementStatusEnum getMinorTickLinesElement() {
        return _minorTickLines.getMinorTickLinesElement();
    }

    void setMinorTickLinesElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getMinorTickLines().setElement(status);
    }

    boolean isMasterLabelElementSet() {
        // The master label setting lives on the date-time style object, like the period settings
        // below, not on the labels object.
        return _dateTimeStyle.isMasterLabelElementSet();
    }

    AxisElementStatusEnum getMasterLabelElement() {
        return _dateTimeStyle.getMasterLabelElement();
    }

    void setMasterLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Written through the master object of the axis's date-time style, the same path the
        // period setters use with their own period objects.
        parent.getDateTimeStyle().getMaster().setLabelElement(status);
    }

    boolean isSecondsLabelElementSet() {
        // Seconds labels map to the style object's second-element setting; the other periods below
        // use the same singular naming.
        return _dateTimeStyle.isSecondElementSet();
    }

    AxisElementStatusEnum getSecondsLabelElement() {
        return _dateTimeStyle.getSecondElement();
    }

    void setSecondsLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Goes to the seconds object of the given axis's date-time style, not to the group's style
        // object.
        parent.getDateTimeStyle().getSeconds().setLabelElement(status);
    }

    boolean isMinutesLabelElementSet() {
        return _dateTimeStyle.isMinuteElementSet();
    }

    AxisElementStatusEnum getMinutesLabelElement() {
        return _dateTimeStyle.getMinuteElement();
    }

    void setMinutesLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getMinutes().setLabelElement(status);
    }

    boolean isHoursLabelElementSet() {
        return _dateTimeStyle.isHourElementSet();
    }

    AxisElementStatusEnum getHoursLabelElement() {
        return _dateTimeStyle.getHourElement();
    }

    void setHoursLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getHours().setLabelElement(status);
    }

    boolean isDaysLabelElementSet() {
        return _dateTimeStyle.isDayElementSet();
    }

    AxisElementStatusEnum getDaysLabelElement() {
        return _dateTimeStyle.getDayElement();
    }

    void setDaysLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getDays().setLabelElement(status);
    }

    boolean isWeeksLabelElementSet() {
        return _dateTimeStyle.isWeekElementSet();
    }

    AxisElementStatusEnum getWeeksLabelElement() {
        return _dateTimeStyle.getWeekElement();
    }

    void setWeeksLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getWeeks().setLabelElement(status);
    }

    boolean isMonthsLabelElementSet() {
        return _dateTimeStyle.isMonthElementSet();
    }

    AxisElementStatusEnum getMonthsLabelElement() {
        return _dateTimeStyle.getMonthElement();
    }

    void setMonthsLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getMonths().setLabelElement(status);
    }

    boolean isQuartersLabelElementSet() {
        return _dateTimeStyle.isQuarterElementSet();
    }

    AxisElementStatusEnum getQuartersLabelElement() {
        return _dateTimeStyle.getQuarterElement();
    }

    void setQuartersLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getQuarters().setLabelElement(status);
    }

    boolean isYearsLabelElementSet() {
        return _dateTimeStyle.isYearElementSet();
    }

    AxisElementStatusEnum getYearsLabelElement() {
        return _dateTimeStyle.getYearElement();
    }

    void setYearsLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getYears().setLabelElement(status);
    }

    boolean isCustomPeriodsLabelElementSet() {
        return _dateTimeStyle.isCustomPeriodElementSet();
    }

    AxisElementStatusEnum getCustomPeriodsLabelElement() {
        return _dateTimeStyle.getCustomPeriodElement();
    }

    void setCustomPeriodsLabelElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getCustomPeriods().setLabelElement(status);
    }

    boolean isSecondsUnitElementSet() {
        // Unit settings are a separate flag per period on the same date-time style object,
        // distinct from the label flag read above.
        return _dateTimeStyle.isSecondUnitSet();
    }

    AxisElementStatusEnum getSecondsUnitElement() {
        return _dateTimeStyle.getSecondUnit();
    }

    void setSecondsUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Unit and label statuses for the same period land on the same per-period object, through
        // setUnitElement and setLabelElement.
        parent.getDateTimeStyle().getSeconds().setUnitElement(status);
    }

    boolean isMinutesUnitElementSet() {
        return _dateTimeStyle.isMinuteUnitSet();
    }

    AxisElementStatusEnum getMinutesUnitElement() {
        return _dateTimeStyle.getMinuteUnit();
    }

    void setMinutesUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getMinutes().setUnitElement(status);
    }

    boolean isHoursUnitElementSet() {
        return _dateTimeStyle.isHourUnitSet();
    }

    AxisElementStatusEnum getHoursUnitElement() {
        return _dateTimeStyle.getHourUnit();
    }

    void setHoursUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getHours().setUnitElement(status);
    }

    boolean isDaysUnitElementSet() {
        return _dateTimeStyle.isDayUnitSet();
    }

    AxisElementStatusEnum getDaysUnitElement() {
        return _dateTimeStyle.getDayUnit();
    }

    void setDaysUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getDays().setUnitElement(status);
    }

    boolean isWeeksUnitElementSet() {
        return _dateTimeStyle.isWeekUnitSet();
    }

    AxisElementStatusEnum getWeeksUnitElement() {
        return _dateTimeStyle.getWeekUnit();
    }

    void setWeeksUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getWeeks().setUnitElement(status);
    }

    boolean isMonthsUnitElementSet() {
        return _dateTimeStyle.isMonthUnitSet();
    }

    AxisElementStatusEnum getMonthsUnitElement() {
        return _dateTimeStyle.getMonthUnit();
    }

    void setMonthsUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getMonths().setUnitElement(status);
    }

    boolean isQuartersUnitElementSet() {
        return _dateTimeStyle.isQuarterUnitSet();
    }

    AxisElementStatusEnum getQuartersUnitElement() {
        return _dateTimeStyle.getQuarterUnit();
    }

    void setQuartersUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getQuarters().setUnitElement(status);
    }

    boolean isYearsUnitElementSet() {
        return _dateTimeStyle.isYearUnitSet();
    }

    AxisElementStatusEnum getYearsUnitElement() {
        return _dateTimeStyle.getYearUnit();
    }

    void setYearsUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        parent.getDateTimeStyle().getYears().setUnitElement(status);
    }

    boolean isCustomPeriodsUnitElementSet() {
        // Custom periods are the last of the nine periods and are read like the fixed ones.
        return _dateTimeStyle.isCustomPeriodUnitSet();
    }

    AxisElementStatusEnum getCustomPeriodsUnitElement() {
        return _dateTimeStyle.getCustomPeriodUnit();
    }

    void setCustomPeriodsUnitElement(DateTimeAxis parent, AxisElementStatusEnum status) {
        // Last unit setter used by applyElementStatuses in both its visible and hidden branches.
        parent.getDateTimeStyle().getCustomPeriods().setUnitElement(status);
    }
}
