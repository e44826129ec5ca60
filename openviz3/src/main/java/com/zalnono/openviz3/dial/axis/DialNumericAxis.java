package com.zalnono.openviz3.dial.axis;

import com.zalnono.openviz3.axis.AxisColorMapValueEnum;
import com.zalnono.openviz3.axis.AxisColorStyleEnum;
import com.zalnono.openviz3.axis.AxisDimensionEnum;
import com.zalnono.openviz3.axis.AxisElementEndsEnum;
import com.zalnono.openviz3.axis.AxisElementEnum;
import com.zalnono.openviz3.axis.AxisElementStatusEnum;
import com.zalnono.openviz3.axis.AxisJustificationEnum;
import com.zalnono.openviz3.axis.AxisLabelsPropertyEnum;
import com.zalnono.openviz3.axis.AxisMinorTickMarkRangeEnum;
import com.zalnono.openviz3.axis.AxisScaleResolutionEnum;
import com.zalnono.openviz3.axis.AxisTextPropertyEnum;
import com.zalnono.openviz3.axis.AxisTickMarkJustificationEnum;
import com.zalnono.openviz3.axis.AxisUnitPropertyEnum;
import com.zalnono.openviz3.axis.DimensionUnitsEnum;
import com.zalnono.openviz3.axis.IAxisLabels;
import com.zalnono.openviz3.axis.IAxisText;
import com.zalnono.openviz3.axis.IAxisUnit;
import com.zalnono.openviz3.axis.IAxle;
import com.zalnono.openviz3.axis.IBinStyle;
import com.zalnono.openviz3.axis.ICurrencyStyle;
import com.zalnono.openviz3.axis.ILinearCurrencyStyle;
import com.zalnono.openviz3.axis.ILinearStyle;
import com.zalnono.openviz3.axis.ILog10CurrencyStyle;
import com.zalnono.openviz3.axis.ILog10Style;
import com.zalnono.openviz3.axis.IMajorTickMarks;
import com.zalnono.openviz3.axis.IMinorTickMarks;
import com.zalnono.openviz3.axis.INumberFormatter;
import com.zalnono.openviz3.axis.INumericStyle;
import com.zalnono.openviz3.axis.NumericAxis;
import com.zalnono.openviz3.dial.DialAxisDirectionEnum;
import com.zalnono.openviz3.dial.DialAxisFittingModeEnum;
import com.zalnono.openviz3.dial.DialAxisJustificationEnum;
import com.zalnono.openviz3.dial.DialAxisTextOrientationEnum;
import com.zalnono.openviz3.dial.DialAxisTickMarkJustificationEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialAxis;
import com.zalnono.openviz3.dial.colorbar.DialAxisColorBar;
import com.zalnono.openviz3.dial.colorbar.IDialAxisColorBar;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionEvent;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IComponentSceneNode;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.MeasureVisitor;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.VisitorBase;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Displays radially a numeric scale derived from the value range.
 * <P>
 * The <b>DialNumericAxis</b> displays a standalone numeric axis tailored to the
 * radial mapping of the dial. This class implements the <b>IDialAxis</b>
 * interface for use by the <b>DialManipulator</b> class.
 */
public class DialNumericAxis extends DialManipulator.DialAxis implements IDialNumericAxis, IDialAxis, ComponentExceptionListener {

    /**
     * Illustrates a polar axis.
     */
    protected static class PolarNumericAxis extends NumericAxis {

        /**
         * A NumericAxis switched to polar mode. It exposes the protected polar setters and the
         * calculated-value hooks DialNumericAxis uses to fit sizes. Text mode and dimension are
         * stored as INITIALIZED rather than SET_BY_USER.
         */
        public PolarNumericAxis() {
            super.setPolarAxis(true);
            _textMode.setValue(TextModeEnum.THREE_D, AttributeSourceModeEnum.INITIALIZED);
            _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.INITIALIZED);
        }

        protected void setPivotPoint(PointFloat3 pivotPoint) {
            super.setPolarPivotPoint(pivotPoint);
        }

        protected void setRadius(double radius) {
            super.setPolarRadius(radius);
        }

        protected void setStartAngle(double startAngle) {
            super.setPolarStartAngle(startAngle);
        }

        protected void setEndAngle(double endAngle) {
            super.setPolarEndAngle(endAngle);
        }

        protected void setAlignLabelAnglesRelativeToAxis(boolean alignLabelAnglesRelativeToAxis) {
            super.setPolarAlignLabelAnglesRelativeToAxis(alignLabelAnglesRelativeToAxis);
        }

        protected void setAlignUnitAnglesRelativeToAxis(boolean alignUnitAnglesRelativeToAxis) {
            super.setPolarAlignUnitAnglesRelativeToAxis(alignUnitAnglesRelativeToAxis);
        }

        protected void setAlignTextAnglesRelativeToAxis(boolean alignTextAnglesRelativeToAxis) {
            super.setPolarAlignTextAnglesRelativeToAxis(alignTextAnglesRelativeToAxis);
        }

        protected void setFitTextLabel(boolean fit) {
            super.setPolarFitTextLabel(fit);
        }

        protected void setFitUnitLabel(boolean fit) {
            super.setPolarFitUnitLabel(fit);
        }

        protected void setFitLabels(boolean fit) {
            super.setPolarFitLabels(fit);
        }

        protected void setAngularSample(int numSamples) {
            super.setPolarAngularSample(numSamples);
        }

        /**
         * Returns true if the label size has been set.
         * 
         * @return the label size has been set.
         */
        protected boolean isLabelSizeSet() {
            // Any local value counts, including CALCULATED and INITIALIZED. Once drawComponent has
            // fitted the size, this returns true until resetLabelSize clears it.
            return (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the label size.
         * 
         * @param labelSize the label size.
         */
        protected void setCalculatedLabelSize(double labelSize) {
            // Excluded labels are not fitted, so their size keeps whatever value it had.
            if (getLabels().getElement() == AxisElementStatusEnum.EXCLUDE) {
                return;
            }
            // A user-set size always wins. The value is written, and an update requested, only
            // when it differs from the current size, so a fit producing the same number causes no
            // further update.
            if ((_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && (labelSize != getLabels().getSize())) {
                _labelSize.setValue(new Double(labelSize), AttributeSourceModeEnum.CALCULATED);
                sendUpdateNeeded();
            }
        }

        /**
         * Reset the calculated label size.
         */
        protected void resetLabelSize() {
            // Only a calculated size is cleared, so user and initialized sizes stay. The update is
            // requested either way.
            if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _labelSize.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the unit size has been set.
         * 
         * @return the unit size has been set.
         */
        protected boolean isUnitSizeSet() {
            return (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the unit size.
         * 
         * @param unitSize the unit size.
         */
        protected void setCalculatedUnitSize(double unitSize) {
            // Same rules as setCalculatedLabelSize: excluded units are skipped and user values
            // win.
            if (getUnit().getElement() == AxisElementStatusEnum.EXCLUDE) {
                return;
            }
            if ((_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && (unitSize != getUnit().getSize())) {
                _unitSize.setValue(new Double(unitSize), AttributeSourceModeEnum.CALCULATED);
                sendUpdateNeeded();
            }
        }

        /**
         * Reset the calculated unit size.
         */
        protected void resetUnitSize() {
            // Same rules as resetLabelSize.
            if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _unitSize.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the text size has been set.
         * 
         * @return the text size has been set.
         */
        protected boolean isTextSizeSet() {
            return (_textSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the text size.
         * 
         * @param titleSize the title size.
         */
        protected void setCalculatedTextSize(double titleSize) {
            // Same rules as setCalculatedLabelSize, applied to the title.
            if (getText().getElement() == AxisElementStatusEnum.EXCLUDE) {
                return;
            }
            if ((_textSize.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) && (titleSize != getText().getSize())) {
                _textSize.setValue(new Double(titleSize), AttributeSourceModeEnum.CALCULATED);
                sendUpdateNeeded();
            }
        }

        /**
         * Reset the calculated title size.
         */
        protected void resetTextSize() {
            // Same rules as resetLabelSize, applied to the title.
            if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _textSize.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the major tick mark length has been set.
         * 
         * @return the major tick mark length has been set.
         */
        protected boolean isMajorTickMarkLengthSet() {
            return (_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the major tick mark length.
         * 
         * @param majTickLength the major tick length.
         */
        protected void setCalculatedMajorTickMarkLength(double majTickLength) {
            // Same rules as setCalculatedLabelSize, applied to the major tick length.
            if (getMajorTickMarks().getElement() == AxisElementStatusEnum.EXCLUDE) {
                return;
            }
            if ((_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                    && (majTickLength != getMajorTickMarks().getLength())) {
                _majorTickMarkLength.setValue(new Double(majTickLength), AttributeSourceModeEnum.CALCULATED);
                sendUpdateNeeded();
            }
        }

        /**
         * Reset the calculated major tick length.
         */
        protected void resetMajorTickMarkLength() {
            if (_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _majorTickMarkLength.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the minor tick mark length has been set.
         * 
         * @return the minor tick mark length has been set.
         */
        protected boolean isMinorTickLengthSet() {
            return (_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the minor tick mark length.
         * 
         * @param minTickLength the minor tick length.
         */
        protected void setCalculatedMinorTickMarkLength(double minTickLength) {
            if (getMinorTickMarks().getElement() == AxisElementStatusEnum.EXCLUDE) {
                return;
            }
            // Unlike the other setters, this one also leaves an UNSET length alone. It only
            // replaces a length that already holds a non-user local value.
            if ((_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                    && ((_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && (minTickLength != getMinorTickMarks().getLength()))) {
                _minorTickMarkLength.setValue(new Double(minTickLength), AttributeSourceModeEnum.CALCULATED);
                sendUpdateNeeded();
            }
        }

        /**
         * Reset the calculated minor tick length.
         */
        protected void resetMinorTickMarkLength() {
            if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _minorTickMarkLength.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the label justification has been set.
         * 
         * @return the label justification has been set.
         */
        protected boolean isLabelJustificationSet() {

            return (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the calculated label text angle.
         * 
         * @param labelAngle the label angle.
         */
        protected void setCalulatedLabelTextAngle(double labelAngle) {
            // The angle is written even when unchanged. An update is requested even when a
            // user-set angle blocks the write.
            if (_labelTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                _labelTextAngle.setValue(new Double(labelAngle), AttributeSourceModeEnum.CALCULATED);
            }
            sendUpdateNeeded();
        }

        /**
         * Reset the calculated label angle.
         */
        protected void resetLabelTextAngle() {
            if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _labelTextAngle.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the unit justification has been set.
         * 
         * @return the unit justification has been set.
         */
        protected boolean isUnitJustificationSet() {

            return (_unitJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the calculated unit text angle.
         * 
         * @param unitAngle the unit angle.
         */
        protected void setCalulatedUnitTextAngle(double unitAngle) {
            // Same rules as setCalulatedLabelTextAngle, applied to the unit.
            if (_unitTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                _unitTextAngle.setValue(new Double(unitAngle), AttributeSourceModeEnum.CALCULATED);
            }
            sendUpdateNeeded();
        }

        /**
         * Reset the calculated unit angle.
         */
        protected void resetUnitTextAngle() {
            if (_unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _unitTextAngle.resetValue();
            }
            sendUpdateNeeded();
        }

        /**
         * Returns true if the text justification has been set.
         * 
         * @return the text justification has been set.
         */
        protected boolean isTextJustificationSet() {

            return (_textJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET);
        }

        /**
         * Set the calculated title text angle.
         * 
         * @param titleAngle the title angle.
         */
        protected void setCalulatedTitleTextAngle(double titleAngle) {
            // Same rules as setCalulatedLabelTextAngle, applied to the title.
            if (_textTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                _textTextAngle.setValue(new Double(titleAngle), AttributeSourceModeEnum.CALCULATED);
            }
            sendUpdateNeeded();
        }

        /**
         * Reset the calculated title angle.
         */
        protected void resetTitleTextAngle() {
            if (_textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) {
                _textTextAngle.resetValue();
            }
            sendUpdateNeeded();
        }
    }

    /**
     * Stored in this node's own attribute list under "dialAxisJustification", with INSIDE as the
     * default.
     */
    private AttributeEnum justificationAttribute;

    /**
     * Holds only the numeric axis, so the measurement traversals in drawComponent see its geometry
     * alone.
     */
    private GroupSceneNode axisGroupNode;
    // current Traverser currently used 
    private TraverserBase currentTraverser;

    /**
     * Assigned once in the constructor here.
     */
    protected PolarNumericAxis _numericAxis;
    private DialAxisColorBarEx colorBarEx;

    /**
     * Keeps track of the fact that the rescaling of the numeric axis is
     * done or not
     */
    private boolean readyToDraw = true;

    /**
     * Keeps track of whether or not auto layout is performed for the numeric axis
     */
    protected boolean _axisAutoLayout = true;

    /**
     * Creates a <b>DialNumericAxis</b>.
     */
    public DialNumericAxis() {
        this("DialNumericAxis");
    }

    /**
     * Creates a named <b>DialNumericAxis</b>.
     * 
     * @param name	the node name.
     */
    public DialNumericAxis(String name) {
        super(name);
        // colorBarEx goes through addChild, which a subclass may override, while axisGroupNode
        // goes through super.addChild and bypasses such an override. The color bar is added first.
        colorBarEx = new DialAxisColorBarEx();
        addChild(colorBarEx);
        axisGroupNode = new GroupSceneNode();
        super.addChild(axisGroupNode);

        _numericAxis = new PolarNumericAxis();
        // _axisAutoLayout is read here once. Changing the field afterwards does not reach the
        // inner axis through this constructor.
        _numericAxis.setAutoLayout(_axisAutoLayout);
        // Exceptions from the inner axis come back to exceptionOccurred, which prefixes this
        // node's name and re-fires them.
        _numericAxis.addComponentExceptionListener(this);
        axisGroupNode.addChild(_numericAxis);

        AttributeList parentAttrList = getAttributeList();
        justificationAttribute = new AttributeEnum("dialAxisJustification", DialAxisJustificationEnum.INSIDE);
        parentAttrList.addAttribute(justificationAttribute);
    }

    @Override
    public IDialAxisColorBar getDialColorBar() {
        // Returns the single color bar created in the constructor, unlike getLabels and the other
        // getters, which build a new wrapper per call.
        return colorBarEx;
    }

    /**
     * Connect the <b>DialNumericAxis</b>'s input ValueAxisMap to the map source.
     * 
     * @param axisMapSource the source.
     */
    @Override
    public void connectInputValueAxisMap(IAxisMapSource axisMapSource) {
        // One map source feeds the inner axis, the color bar and the base class, so all three
        // share one value range.
        _numericAxis.connectAxisMap(axisMapSource);
        colorBarEx.connectInputValueAxisMap(axisMapSource);
        super.connectInputValueAxisMap(axisMapSource);
    }

    /**
     * Get the <b>DialNumericAxis</b> axis's attachment to the widget.
     * <P>
     * This provides the attachment justification for rendering the axis.
     * 
     * @return the current value.
     */
    @Override
    public DialAxisJustificationEnum getAxisJustification() {
        return (DialAxisJustificationEnum) justificationAttribute.getValue();
    }

    /**
     * Set the <b>DialNumericAxis</b> attachment to the widget.
     * <P>
     * This provides the attachment justification for rendering the axis.
     * 
     * @param justification	the labels attachment justification.
     */
    @Override
    public void setAxisJustification(DialAxisJustificationEnum justification) {
        // Returning on an unchanged value avoids a needless update request.
        if (getAxisJustification() == justification)
            return;
        justificationAttribute.setValue(justification);
        sendUpdateNeeded();
    }

    /**
     * Concrete implementation of ISceneNode::accept
     *
     * @param traverser The traverser.
     * @return the traverser result.
     */
    @Override
    public TraverserResultEnum accept(TraverserBase traverser) {
        // The traverser is kept because drawComponent's measure pass needs its attributes. It is
        // replaced on every accept.
        currentTraverser = traverser;
        return traverser.traverseComponentSceneNode(this);
    }

    /**
     * Render the <b>DialNumericAxis</b> to the graphics context.
     * 
     * @param context the graphic's context.
     */
    @Override
    protected void drawComponent(Context context) {

        // updateGeometry clears readyToDraw on entry and sets it again only after every polar
        // parameter is in place. A geometry update that stopped early on a missing angle or radius
        // therefore skips drawing here. The flag is also cleared below once the fitting loop ends
        // by break, so later calls return here until the next geometry update.
        if (!readyToDraw) {
            return;
        }

        // The axle radius is recomputed on every draw because it depends on which elements are
        // included and on their justifications. Setting it here also discards any recentering
        // shift applied by an earlier pass.
        double origAxleRadius = getDialAxleRadius();
        _numericAxis.setRadius(origAxleRadius);

        // Decide whether or not we have to launch measure visitor

        boolean unknownSizes = false;
        // Labels take part in fitting in every mode except ALL_EXCEPT_LABELS_UNIT_AND_TITLE. They
        // need fitting only while their size has no local value.
        unknownSizes |= ((super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL_EXCEPT_LABELS_UNIT_AND_TITLE) && (!_numericAxis.isLabelSizeSet()));
        unknownSizes |= (((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_UNIT)) && (!_numericAxis.isTextSizeSet()));
        unknownSizes |= (((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_TITLE)) && (!_numericAxis.isUnitSizeSet()));
        // Major tick marks are fitted in every mode, so an unset major tick length alone is enough
        // to run the fitting.
        unknownSizes |= (!_numericAxis.isMajorTickMarkLengthSet());

        // Nothing needs fitting when each size involved already has a local value, whether set by
        // the user, initialized, or calculated by an earlier pass.
        if (!unknownSizes) {
            return;
        }

        // Each pass measures the axis, rescales the fitted sizes and measures again. The loop
        // stops once the measured radial thickness is within 2% of the ring width, or after five
        // passes. If all five passes rescale, i ends at iterLimit and readyToDraw is left as it
        // was.
        final int iterLimit = 5;
        int i;
        for (i = 0; i < iterLimit; i++) {

            double innerRadius = _innerRadius.getValue().doubleValue();
            double outerRadius = _outerRadius.getValue().doubleValue();
            // A ring of zero or negative width leaves nothing to fit into. This break still leaves
            // i below iterLimit, so readyToDraw is cleared as for a finished fit.
            if (outerRadius - innerRadius <= 0.0)
                break;

            // Text extents depend on the graphics context, so the measure pass uses the current
            // context and the attributes of the traverser that last entered accept. accept must
            // therefore have run before this draw.
            MeasureVisitor measureVisitor = new MeasureVisitor(context);
            // Only axisGroupNode is traversed, so the color bar, a separate child, does not count
            // toward the measured extent.
            new ForwardTraverser(measureVisitor, currentTraverser.getAttributes()).traverse(axisGroupNode);

            // Distances are planar from the pivot's x and y, so the z lift applied in
            // updateGeometry does not change them.
            PolarAxisExtentsVisitor polarExtentsVisitorVisitor = new PolarAxisExtentsVisitor(new Matrix4x4(), _pivotPoint.getX(), _pivotPoint.getY());
            new FramelessForwardTraverser(polarExtentsVisitorVisitor).traverse(axisGroupNode);

            // logicalSize is the radial thickness the axis currently occupies. Example: points
            // between radii 0.62 and 0.87 give 0.25.
            double logicalSize = polarExtentsVisitorVisitor.getMaxRadius() - polarExtentsVisitorVisitor.getMinRadius();
            double scale;
            // A non-positive extent would give a division by zero or a negative scale. An example
            // is when no point was found and both radii stay 0.
            if (logicalSize > 0.0) {
                scale = (outerRadius - innerRadius) / logicalSize;
            } else {
                // Nothing measured: keep the current sizes
                scale = 1.0;
            }

            // require 2% in difference
            if ((scale < 0.98) || (scale > 1.02)) {
                // scale is the ring width over the measured thickness. A ring from 0.6 to 0.8 with
                // a measured thickness of 0.25 gives 0.2 / 0.25 = 0.8, so each fitted size shrinks
                // by 20%. A scale of 0.99 falls inside the tolerance and takes the recentering
                // branch instead. Labels are scaled in every mode except
                // ALL_EXCEPT_LABELS_UNIT_AND_TITLE.
                if (super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL_EXCEPT_LABELS_UNIT_AND_TITLE) {
                    double labelSize = _numericAxis.getLabels().getSize();
                    _numericAxis.setCalculatedLabelSize(labelSize * scale);
                }

                // Unit size is scaled only in ALL and ALL_EXCEPT_TITLE, the same modes that set
                // the unit fit flag in updateGeometry.
                if ((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_TITLE)) {
                    double unitSize = _numericAxis.getUnit().getSize();
                    _numericAxis.setCalculatedUnitSize(unitSize * scale);
                }

                // Title size is scaled only in ALL and ALL_EXCEPT_UNIT, the same modes that set
                // the title fit flag in updateGeometry.
                if ((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_UNIT)) {
                    double titleSize = _numericAxis.getText().getSize();
                    _numericAxis.setCalculatedTextSize(titleSize * scale);
                }

                // Major tick length is scaled in every mode. Each calculated setter ignores
                // excluded elements and user-set values, so the scale only touches sizes without a
                // user value.
                double majTickLength = _numericAxis.getMajorTickMarks().getLength();
                _numericAxis.setCalculatedMajorTickMarkLength(majTickLength * scale);

                if (!_numericAxis.isMinorTickLengthSet()) {
                    double minTickLength = _numericAxis.getMinorTickMarks().getLength();
                    _numericAxis.setCalculatedMinorTickMarkLength(minTickLength * scale);
                }
            } else {
                // Once the thickness fits, the axle is shifted so the middle of the measured band
                // lands on the middle of the ring. Example: a ring from 0.6 to 0.8 has its middle
                // at 0.7, and measured radii 0.62 to 0.82 have theirs at 0.72. The shift is -0.02,
                // so the radius becomes origAxleRadius - 0.02.
                double innerRad = ((outerRadius + innerRadius) / 2) - (polarExtentsVisitorVisitor.getMaxRadius() + polarExtentsVisitorVisitor.getMinRadius()) / 2;
                // A shift of exactly zero keeps the radius set at the top of the method.
                if (innerRad != 0) {
                    _numericAxis.setRadius(origAxleRadius + innerRad);
                }
                break;
            }
        }

        // readyToDraw is cleared whenever the loop ended by break, for an empty ring or after the
        // fit converged. Only running out of passes leaves it unchanged.
        if (i < iterLimit) {
            readyToDraw = false;
        }
        // The axis is drawn with the sizes and radius from the last pass. Fitted sizes stay in the
        // axis attributes as CALCULATED values until updateGeometry resets them.
        super.drawComponent(context);
    }

    /**
     * Angles relative to the axis: PERPENDICULAR_OUTWARD 270, PERPENDICULAR_INWARD 90,
     * TANGENTIAL_CLOCKWISE 180. TANGENTIAL_COUNTERCLOCKWISE and any other value, including
     * UPRIGHT, give 0. The callers in updateGeometry pass only non-UPRIGHT values.
     */
    protected double getTextAngle(DialAxisTextOrientationEnum value) {

        double textAngle = 0.0;
        if (value == DialAxisTextOrientationEnum.PERPENDICULAR_OUTWARD) {
            textAngle = 270.0;
        } else if (value == DialAxisTextOrientationEnum.PERPENDICULAR_INWARD) {
            textAngle = 90.0;
        } else if (value == DialAxisTextOrientationEnum.TANGENTIAL_COUNTERCLOCKWISE) {
            textAngle = 0.0;
        } else if (value == DialAxisTextOrientationEnum.TANGENTIAL_CLOCKWISE) {
            textAngle = 180.0;
        }

        return textAngle;
    }

    /**
     *	Updates the axis's geometry.
     * 
     * @param context the graphics context.
     */
    @Override
    protected void updateGeometry(Context context) {
        // By default set ready to draw to false
        readyToDraw = false;

        // Each missing angle or radius returns with readyToDraw false, so drawComponent skips the
        // axis until an update finds all four values.
        if (_startAngle.getValue() == null) {
            return;
        }

        double pivotStartAngle = _startAngle.getValue().doubleValue();

        if (_endAngle.getValue() == null) {
            return;
        }

        double pivotEndAngle = _endAngle.getValue().doubleValue();

        // After normalization, a range that crosses the zero direction is unwrapped so the end
        // lies past the start. Start 300 and end 60 become 300 and 420, a 120-degree sweep. Equal
        // angles stay equal.
        double startAngle = normalizeAngle(_startAngle.getValue().doubleValue());
        double endAngle = normalizeAngle(_endAngle.getValue().doubleValue());
        if (startAngle > endAngle) {
            endAngle += 360.0;
        }

        if (_innerRadius.getValue() == null) {
            return;
        }

        double innerRadius = _innerRadius.getValue().doubleValue();

        if (_outerRadius.getValue() == null) {
            return;
        }

        double outerRadius = _outerRadius.getValue().doubleValue();

        PointFloat3 pivotPoint = new PointFloat3(_pivotPoint);

        // Set up the colorbar parms 
        setCalculatedStartAngle(colorBarEx, startAngle);
        setCalculatedEndAngle(colorBarEx, endAngle);
        setCalculatedInnerRadius(colorBarEx, innerRadius);
        setCalculatedOuterRadius(colorBarEx, outerRadius);
        setPivotPoint(colorBarEx, pivotPoint);

        // The color bar receives start and end unswapped and gets the direction separately. The
        // numeric axis below swaps its angles for clockwise instead.
        colorBarEx.setAxisDirection(getAxisDirection());

        // Lift the numeric axis along z above the dial
        final float zPos = 0.0025f;
        final float offsetZ = 0.0075f;
        PointFloat3 pivotAxis = new PointFloat3(pivotPoint);
        // The lift totals 0.0025 + 0.0075 = 0.01 along z. x and y stay those of the pivot, so the
        // planar measurement in drawComponent is unaffected.
        pivotAxis.setValue(2, pivotAxis.getZ() + zPos + offsetZ);

        // Set up the numeric axis parms 
        _numericAxis.setAngularSample(getAngularSamples());
        // INSIDE maps to RIGHT, and OUTSIDE or any other value to LEFT. This is the pairing the
        // justification wrappers use, and the one getDialAxleRadius relies on when it reads the
        // justification back.
        if (getAxisJustification() == DialAxisJustificationEnum.INSIDE) {
            _numericAxis.setJustification(AxisJustificationEnum.RIGHT);
        } else {
            _numericAxis.setJustification(AxisJustificationEnum.LEFT);
        }

        // For clockwise axes the polar axis gets the angles swapped, so its values run from
        // endAngle back to startAngle.
        if (getAxisDirection() == DialAxisDirectionEnum.COUNTERCLOCKWISE) {
            _numericAxis.setStartAngle(startAngle);
            _numericAxis.setEndAngle(endAngle);
        } else {
            _numericAxis.setStartAngle(endAngle);
            _numericAxis.setEndAngle(startAngle);
        }

        boolean alignLabelAnglesRelativeToAxis = false;
        // A non-UPRIGHT orientation turns on angles relative to the axis and supplies a calculated
        // angle, which a user-set angle still overrides. UPRIGHT clears only a calculated angle.
        // Unit and title follow the same rules.
        if (super.getLabelTextOrientation() != DialAxisTextOrientationEnum.UPRIGHT) {
            alignLabelAnglesRelativeToAxis = true;
            double textAngle = getTextAngle(super.getLabelTextOrientation());
            _numericAxis.setCalulatedLabelTextAngle(textAngle);
        } else {
            _numericAxis.resetLabelTextAngle();
        }

        boolean alignUnitAnglesRelativeToAxis = false;
        if (super.getUnitTextOrientation() != DialAxisTextOrientationEnum.UPRIGHT) {
            alignUnitAnglesRelativeToAxis = true;
            double textAngle = getTextAngle(super.getUnitTextOrientation());
            _numericAxis.setCalulatedUnitTextAngle(textAngle);
        } else {
            _numericAxis.resetUnitTextAngle();
        }

        boolean alignTextAnglesRelativeToAxis = false;
        if (super.getTitleTextOrientation() != DialAxisTextOrientationEnum.UPRIGHT) {
            alignTextAnglesRelativeToAxis = true;
            double textAngle = getTextAngle(super.getTitleTextOrientation());
            _numericAxis.setCalulatedTitleTextAngle(textAngle);
        } else {
            _numericAxis.resetTitleTextAngle();
        }

        boolean fitUnitLabel;
        // Unit fits in ALL and ALL_EXCEPT_TITLE, title in ALL and ALL_EXCEPT_UNIT, labels in every
        // mode but ALL_EXCEPT_LABELS_UNIT_AND_TITLE. The same mode tests appear in the scaling
        // branch of drawComponent and in getDialAxleRadius. Changing one set without the others
        // makes the space reserved differ from what gets fitted.
        if ((super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL) && (super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL_EXCEPT_TITLE)) {
            fitUnitLabel = false;
        } else {
            fitUnitLabel = true;
        }
        _numericAxis.setFitUnitLabel(fitUnitLabel);

        boolean fitTextLabel;
        if ((super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL) && (super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL_EXCEPT_UNIT)) {
            fitTextLabel = false;
        } else {
            fitTextLabel = true;
        }
        _numericAxis.setFitTextLabel(fitTextLabel);

        boolean fitLabels;
        if (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_LABELS_UNIT_AND_TITLE) {
            fitLabels = false;
        } else {
            fitLabels = true;
        }
        _numericAxis.setFitLabels(fitLabels);

        _numericAxis.setAlignLabelAnglesRelativeToAxis(alignLabelAnglesRelativeToAxis);
        _numericAxis.setAlignUnitAnglesRelativeToAxis(alignUnitAnglesRelativeToAxis);
        _numericAxis.setAlignTextAnglesRelativeToAxis(alignTextAnglesRelativeToAxis);

        // Set the label/unit/title alignment to center/middle if they are upright,
        // else reset the alignments to their defaults.
        // Note: This being done alters the dialNumericAxis encapsulated API for 
        // calls of the kind 
        // _numericAxis.getLabels().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.LEFT)
        if (!alignLabelAnglesRelativeToAxis) {
            _numericAxis.getLabels().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
            _numericAxis.getLabels().setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
        } else {
            _numericAxis.getLabels().resetProperty(AxisLabelsPropertyEnum.TEXT_HORIZONTAL_ALIGNMENT);
            _numericAxis.getLabels().resetProperty(AxisLabelsPropertyEnum.TEXT_VERTICAL_ALIGNMENT);
        }
        if (!alignUnitAnglesRelativeToAxis) {
            _numericAxis.getUnit().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
            _numericAxis.getUnit().setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
        } else {
            _numericAxis.getUnit().resetProperty(AxisUnitPropertyEnum.TEXT_HORIZONTAL_ALIGNMENT);
            _numericAxis.getUnit().resetProperty(AxisUnitPropertyEnum.TEXT_VERTICAL_ALIGNMENT);
        }
        if (!alignTextAnglesRelativeToAxis) {
            _numericAxis.getText().setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
            _numericAxis.getText().setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
        } else {
            _numericAxis.getText().resetProperty(AxisTextPropertyEnum.TEXT_HORIZONTAL_ALIGNMENT);
            _numericAxis.getText().resetProperty(AxisTextPropertyEnum.TEXT_VERTICAL_ALIGNMENT);
        }

        // The pivot passed here carries the z lift, while the color bar was given the unlifted
        // pivot.
        _numericAxis.setPivotPoint(pivotAxis);

        // Reset the axis parms that has been automatically adjusted inside the render loop
        _numericAxis.resetMajorTickMarkLength();
        _numericAxis.resetMinorTickMarkLength();
        // Each reset requests an update even when no calculated value was present.
        _numericAxis.resetLabelSize();
        _numericAxis.resetUnitSize();
        _numericAxis.resetTextSize();

        // Set last, after the resets, so drawComponent only proceeds once every parameter above
        // has been applied.
        readyToDraw = true;
    }

    /**
     * Returns axle's radius.
     * 
     * @return axle's radius.
     */
    @Override
    protected double getDialAxleRadius() {

        // Unlike updateGeometry, which returns quietly on a missing radius, this method throws
        // IllegalStateException. Callers need both radii set.
        if (_innerRadius.getValue() == null) {
            throw new IllegalStateException("Inner radius undefined.");
        }
        double innerRadius = _innerRadius.getValue().doubleValue();

        if (_outerRadius.getValue() == null) {
            throw new IllegalStateException("Outer radius undefined.");
        }
        double outerRadius = _outerRadius.getValue().doubleValue();

        // The ring is split between parts drawn on the back (LEFT) side of the axle and parts on
        // the front (RIGHT) side. The axle is then placed at the fraction of the ring taken by the
        // front parts. The wrappers below map LEFT to OUTSIDE and RIGHT to INSIDE.
        int backCount = 0;
        int frontCount = 0;
        // A null axis justification is treated as RIGHT, which is also what updateGeometry sets
        // for INSIDE.
        AxisJustificationEnum dialJustification = _numericAxis.getJustification();
        if (dialJustification == null) {
            dialJustification = AxisJustificationEnum.RIGHT;
        }
        AxisJustificationEnum elementJust;

        // A text element counts only when the fitting mode includes it and its status is INCLUDE.
        // A justification with no local value follows the axis justification.
        if (super.getAxisFittingMode() != DialAxisFittingModeEnum.ALL_EXCEPT_LABELS_UNIT_AND_TITLE) {
            AxisElementStatusEnum axisElement = _numericAxis.getLabels().getElement();
            if (axisElement == AxisElementStatusEnum.INCLUDE) {
                // A locally set justification that still reads null also falls back to the axis
                // justification.
                if (_numericAxis.isLabelJustificationSet()) {
                    elementJust = _numericAxis.getLabels().getJustification();
                    if (elementJust == null) {
                        elementJust = dialJustification;
                    }
                } else {
                    elementJust = dialJustification;
                }

                if (elementJust == AxisJustificationEnum.LEFT) {
                    backCount++;
                } else {
                    frontCount++;
                }
            }
        }

        // The title counts toward the split only in ALL and ALL_EXCEPT_UNIT.
        if ((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_UNIT)) {
            AxisElementStatusEnum axisElement = _numericAxis.getText().getElement();
            if (axisElement == AxisElementStatusEnum.INCLUDE) {
                if (_numericAxis.isTextJustificationSet()) {
                    elementJust = _numericAxis.getText().getJustification();
                    if (elementJust == null) {
                        elementJust = dialJustification;
                    }
                } else {
                    elementJust = dialJustification;
                }

                if (elementJust == AxisJustificationEnum.LEFT) {
                    backCount++;
                } else {
                    frontCount++;
                }
            }
        }

        // The unit counts toward the split only in ALL and ALL_EXCEPT_TITLE.
        if ((super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL) || (super.getAxisFittingMode() == DialAxisFittingModeEnum.ALL_EXCEPT_TITLE)) {
            AxisElementStatusEnum axisElement = _numericAxis.getUnit().getElement();
            if (axisElement == AxisElementStatusEnum.INCLUDE) {
                if (_numericAxis.isUnitJustificationSet()) {
                    elementJust = _numericAxis.getUnit().getJustification();
                    if (elementJust == null) {
                        elementJust = dialJustification;
                    }
                } else {
                    elementJust = dialJustification;
                }

                if (elementJust == AxisJustificationEnum.LEFT) {
                    backCount++;
                } else {
                    frontCount++;
                }
            }
        }

        double backLen = 0.0;
        double frontLen = 0.0;

        // Major tick marks take a full unit on their side, or half a unit on each side when
        // CENTER. A null tick justification follows the axis justification.
        if (_numericAxis.getMajorTickMarks().getElement() == AxisElementStatusEnum.INCLUDE) {
            AxisTickMarkJustificationEnum tickMarkJust = _numericAxis.getMajorTickMarks().getJustification();

            if (tickMarkJust == null) {
                if (dialJustification == AxisJustificationEnum.LEFT) {
                    backLen = 1.0;
                } else {
                    frontLen = 1.0;
                }

            } else if (tickMarkJust == AxisTickMarkJustificationEnum.LEFT) {
                backLen = 1;
            } else if (tickMarkJust == AxisTickMarkJustificationEnum.RIGHT) {
                frontLen = 1.0;
            } else if (tickMarkJust == AxisTickMarkJustificationEnum.CENTER) {
                backLen = 0.5;
                frontLen = 0.5;
            }
        }

        // Minor tick marks never push a side past 1.0. They raise a side to 1.0, or with CENTER
        // give half a unit only to a side that is still empty. Example: major ticks RIGHT give
        // front 1.0, and minor ticks CENTER then add back 0.5 and leave front at 1.0.
        if (_numericAxis.getMinorTickMarks().getElement() == AxisElementStatusEnum.INCLUDE) {
            AxisTickMarkJustificationEnum tickMarkJust = _numericAxis.getMinorTickMarks().getJustification();

            if (tickMarkJust == null) {
                if (dialJustification == AxisJustificationEnum.LEFT) {
                    if (backLen < 1.0) {
                        backLen = 1.0;
                    }

                } else {
                    if (frontLen < 1.0) {
                        frontLen = 1.0;
                    }
                }
            } else if (tickMarkJust == AxisTickMarkJustificationEnum.LEFT) {
                if (backLen < 1.0) {
                    backLen = 1.0;
                }
            } else if (tickMarkJust == AxisTickMarkJustificationEnum.RIGHT) {
                if (frontLen < 1.0) {
                    frontLen = 1.0;
                }
            } else if (tickMarkJust == AxisTickMarkJustificationEnum.CENTER) {
                if (backLen == 0.0) {
                    backLen = 0.5;
                }
                if (frontLen == 0.0) {
                    frontLen = 0.5;
                }
            }

        }

        // Any text on a side adds one unit there, however many text elements share that side.
        if (backCount != 0) {
            backLen += 1.0;
        }
        if (frontCount != 0) {
            frontLen += 1.0;
        }

        // Example: for a ring from 0.5 to 0.9 with labels and major ticks on the front, front is
        // 2.0 and back is 0. The radius is 0.5 + 2/2 * 0.4 = 0.9, the outer edge. With major ticks
        // CENTER and labels on the front, back is 0.5 and front is 1.5, so the radius is 0.5 +
        // 1.5/2 * 0.4 = 0.8.
        double totLabelLength = backLen + frontLen;
        double dialAxleRadius = 0.0;
        double dialWidth = (outerRadius - innerRadius);
        // With nothing included on either side, the axle sits in the middle of the ring, which
        // also avoids dividing by zero.
        if (totLabelLength == 0.0) {
            dialAxleRadius = innerRadius + 0.5 * dialWidth;
        } else {
            dialAxleRadius = innerRadius + frontLen / totLabelLength * dialWidth;
        }

        return dialAxleRadius;
    }

    /**
     * Concrete implementation of IDialNumericAxis::getAxisElementSelectionList.
     * 
     * Get the selections list for an axis element.
     * 
     * @param axisElement an axis element.
     * @return the selection list.
     */
    @Override
    public ISelectionList getAxisElementSelectionList(AxisElementEnum axisElement) {
        return _numericAxis.getAxisElementSelectionList(axisElement);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getAxle.
     * 
     * Get the axle.
     * 
     * @return the axle interface.
     */
    @Override
    public IAxle getAxle() {
        return _numericAxis.getAxle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getBillboardTextSizeMode.
     * 
     * Get the billboard text size mode property.
     * 
     * @return the current billboard text size mode value.
     */
    @Override
    public BillboardTextSizeModeEnum getBillboardTextSizeMode() {
        return _numericAxis.getBillboardTextSizeMode();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getBinIndexSelectionList.
     * 
     * Get the selection list for a data bin index.
     * 
     * @param binIndex a data bin index.
     * @return the selection list.
     */
    @Override
    public ISelectionList getBinIndexSelectionList(int binIndex) {
        return _numericAxis.getBinIndexSelectionList(binIndex);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getBinStyle.
     * 
     * Get the bin style interface.
     * 
     * @return the bin style interface.
     */
    @Override
    public IBinStyle getBinStyle() {
        return _numericAxis.getBinStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getColorMap.
     * 
     * Get the color map source.
     * 
     * @return the current color map value.
     */
    @Override
    public IDataMapSource getColorMap() {
        return _numericAxis.getColorMap();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getColorMapValue().
     * 
     * Get the color map values property.
     * 
     * @return the current color map value.
     */
    @Override
    public AxisColorMapValueEnum getColorMapValue() {
        return _numericAxis.getColorMapValue();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getCurrencyStyle.
     * 
     * Get the currency styles interface.
     * 
     * @return the currency styles interface.
     */
    @Override
    public ICurrencyStyle getCurrencyStyle() {
        return _numericAxis.getCurrencyStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getLabels.
     * 
     * Get the labels interface.
     * 
     * @return the labels interface.
     */
    @Override
    public IDialAxisLabels getLabels() {
        // Each call wraps the inner axis labels in a new adapter with no state of its own. Changes
        // through any adapter land on the same labels, but two calls return distinct objects.
        return new DialAxisLabels(_numericAxis.getLabels());
    }

    /**
     * Concrete implementation of IDialNumericAxis::getLinearCurrencyStyle.
     * 
     * Get the linear currency styles interface.
     * 
     * @return the linear currency styles interface.
     */
    @Override
    public ILinearCurrencyStyle getLinearCurrencyStyle() {
        return _numericAxis.getLinearCurrencyStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getLinearStyle.
     * 
     * Get the linear styles interface.
     * 
     * @return the linear styles interface.
     */
    @Override
    public ILinearStyle getLinearStyle() {
        return _numericAxis.getLinearStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getLog10CurrencyStyle.
     * 
     * Get the logarithmic currency styles interface.
     * 
     * @return the logarithmic currency styles interface.
     */
    @Override
    public ILog10CurrencyStyle getLog10CurrencyStyle() {
        return _numericAxis.getLog10CurrencyStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getLog10Style.
     * 
     * Get the logarithmic styles interface.
     * 
     * @return the logarithmic styles interface.
     */
    @Override
    public ILog10Style getLog10Style() {
        return _numericAxis.getLog10Style();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getMajorTickMarks.
     * 
     * Get the major tick marks interface.
     * 
     * @return the major tick marks interface.
     */
    @Override
    public IDialMajorTickMarks getMajorTickMarks() {
        // A new adapter per call over the inner axis major tick marks, as in getLabels.
        return new DialMajorTickMarks(_numericAxis.getMajorTickMarks());
    }

    /**
     * Concrete implementation of IDialNumericAxis::getMaximumFontSize.
     * 
     * Get the maximum font size.
     * 
     * @return the maximum font size.
     */
    @Override
    public double getMaximumFontSize() {
        return _numericAxis.getMaximumFontSize();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getMinimumFontSize.
     * 
     * Get the minimum font size.
     * 
     * @return the minimum font size.
     */
    @Override
    public double getMinimumFontSize() {
        return _numericAxis.getMinimumFontSize();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getMinorTickMarks.
     * 
     * Get the minor tick marks interface.
     * 
     * @return the minor tick marks interface.
     */
    @Override
    public IDialMinorTickMarks getMinorTickMarks() {
        // A new adapter per call over the inner axis minor tick marks, as in getLabels.
        return new DialMinorTickMarks(_numericAxis.getMinorTickMarks());
    }

    /**
     * Concrete implementation of IDialNumericAxis::getNumericStyle.
     * 
     * Get the numeric styles interface.
     * 
     * @return the numeric styles interface.
     */
    @Override
    public INumericStyle getNumericStyle() {
        return _numericAxis.getNumericStyle();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getPickedAxisElement.
     * 
     * Get the picked axis element.
     * 
     * @return the picked axis element.
     */
    @Override
    public AxisElementEnum getPickedAxisElement(GeometrySceneNode geometrySceneNode) {
        return _numericAxis.getPickedAxisElement(geometrySceneNode);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getPickedBinIndex.
     * 
     * Get the picked bin index.
     * 
     * @return the picked bin index.
     */
    @Override
    public int getPickedBinIndex(GeometrySceneNode geometrySceneNode, int position) {
        return _numericAxis.getPickedBinIndex(geometrySceneNode, position);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getPickedString.
     * 
     * Get the picked user data string.
     * 
     * @return the picked user data string.
     */
    @Override
    public String getPickedString(GeometrySceneNode geometrySceneNode, int position) {
        return _numericAxis.getPickedString(geometrySceneNode, position);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getScaleResolution.
     * 
     * Get the scale resolution property.
     * 
     * @return the current scale resolution value.
     */
    @Override
    public AxisScaleResolutionEnum getScaleResolution() {
        return _numericAxis.getScaleResolution();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getSelectedAxisElement.
     * 
     * Get the selected axis element.
     * 
     * @return the selected axis element.
     */

    @Override
    public AxisElementEnum getSelectedAxisElement(ISelectionList selectionList) {
        return _numericAxis.getSelectedAxisElement(selectionList);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getSelectedBinIndex.
     * 
     * Get the selected bin index.
     * 
     * @return the selected bin index.
     */
    @Override
    public int getSelectedBinIndex(ISelectionList selectionList) {
        return _numericAxis.getSelectedBinIndex(selectionList);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getSelectedString.
     * 
     * Get the selected user data string.
     * 
     * @return the selected user data string.
     */
    @Override
    public String getSelectedString(ISelectionList selectionList) {
        return _numericAxis.getSelectedString(selectionList);
    }

    /**
     * Concrete implementation of IDialNumericAxis::getText.
     * 
     * Get the title text interface.
     * 
     * @return the text interface.
     */
    @Override
    public IDialAxisText getText() {
        // A new adapter per call over the inner axis title text, as in getLabels.
        return new DialAxisText(_numericAxis.getText());
    }

    /**
     * Concrete implementation of IDialNumericAxis::getTextMode.
     * 
     * Get the text mode property.
     * 
     * @return the current text mode value.
     */
    @Override
    public TextModeEnum getTextMode() {
        return _numericAxis.getTextMode();
    }

    /**
     * Concrete implementation of IDialNumericAxis::getUnit.
     * 
     * Get the unit interface.
     * 
     * @return the unit interface.
     */
    @Override
    public IDialAxisUnit getUnit() {
        // A new adapter per call over the inner axis unit, as in getLabels.
        return new DialAxisUnit(_numericAxis.getUnit());
    }

    /**
     * Concrete implementation of IDialNumericAxis::setBillboardTextSizeMode.
     * 
     * Set the billboard text size mode property.
     * 
     * @param billboardTextSizeMode the new billboard text size mode value.
     */
    @Override
    public void setBillboardTextSizeMode(BillboardTextSizeModeEnum billboardTextSizeMode) {
        _numericAxis.setBillboardTextSizeMode(billboardTextSizeMode);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setColorMap.
     * 
     * Set the color map source.
     * 
     * @param colorMap The new color map source.
     */
    @Override
    public void setColorMap(IDataMapSource colorMap) {
        _numericAxis.setColorMap(colorMap);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setColorMapValue.
     * 
     * Set the color map values property.
     * 
     * @param colorMapValue the new color map value.
     */
    @Override
    public void setColorMapValue(AxisColorMapValueEnum colorMapValue) {
        _numericAxis.setColorMapValue(colorMapValue);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setMaximumFontSize.
     * 
     * Set the maximum font size.
     * 
     * @param maximumFontSize The new maximum font size.
     */
    @Override
    public void setMaximumFontSize(double maximumFontSize) {
        _numericAxis.setMaximumFontSize(maximumFontSize);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setMinimumFontSize.
     * 
     * Set the minimum font size.
     * 
     * @param minimumFontSize The new minimum font size.
     */
    @Override
    public void setMinimumFontSize(double minimumFontSize) {
        _numericAxis.setMinimumFontSize(minimumFontSize);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setScaleResolution.
     * 
     * Set the scale resolution property.
     * 
     * @param scaleResolution The new scale resolution value.
     */
    @Override
    public void setScaleResolution(AxisScaleResolutionEnum scaleResolution) {
        _numericAxis.setScaleResolution(scaleResolution);
    }

    /**
     * Concrete implementation of IDialNumericAxis::setTextMode.
     * 
     * Set the text mode property.
     * 
     * @param textMode the new text mode value.
     */
    @Override
    public void setTextMode(TextModeEnum textMode) {
        _numericAxis.setTextMode(textMode);
    }

    /*
     * Implementation of ComponentExceptionListener
     */
    @Override
    public void exceptionOccurred(ComponentExceptionEvent event) {
        // The name goes in double quotes, followed by a colon and a space. A node named "Dial1"
        // with message "range invalid" yields "\"Dial1\": range invalid". Component, type and code
        // carry over unchanged.
        String message = "\"" + getName() + "\": " + event.getMessage();
        ComponentException exception = new ComponentException(event.getComponent(), event.getType(), event.getCode(), message);
        // Fire the newly created exception on this component plus the
        // one on the parent manipulator
        generateComponentExceptionEvent(exception);
        _dialManipulator.generateComponentExceptionEvent(exception);
    }

    /**
     * Routed through DialAxisColorBarEx because the protected method of DialAxisColorBar is
     * reachable from here only via the nested override.
     */
    protected void setDrawColoredLineAroundRings(boolean drawColor) {
        colorBarEx.setDrawColoredLineAroundRings(drawColor);
    }

    /**
     * Set the external formatter object.
     * 
     * @param externalFormatter the number formatter object.
     */
    @Override
    public void setExternalFormatter(INumberFormatter externalFormatter) {
        _numericAxis.setExternalFormatter(externalFormatter);
    }

    /**
     * This class defines the PolarAxisExtentsVisitor class.
     * <P>
     *
     * This is used internally to calculate the geometric extents.
     */
    private static class PolarAxisExtentsVisitor extends VisitorBase {
        /**
         * Squared radii are kept so each point costs no square root, and getMinRadius and
         * getMaxRadius take the root once. Both stay 0 when no point was seen, which drawComponent
         * reads as an empty extent.
         */
        protected double _minRadiusSquared = 0.0;
        protected double _maxRadiusSquared = 0.0;
        protected double _xOrigin;
        protected double _yOrigin;
        /**
         * The first point seeds both min and max. Without this, the min would stay at the initial
         * 0.
         */
        protected boolean _firstTime = true;

        /**
         * Only the x and y of the origin are kept, so distances ignore z and are measured in the
         * dial plane.
         */
        PolarAxisExtentsVisitor(Matrix4x4 transform, float origX, float origY) {
            super();
            _xOrigin = origX;
            _yOrigin = origY;
        }

        public double getMinRadius() {
            return Math.sqrt(_minRadiusSquared);
        }

        public double getMaxRadius() {
            return Math.sqrt(_maxRadiusSquared);
        }

        protected void _updateWithPoint(PointFloat3 point) {
            double x = point.getX() - _xOrigin;
            double y = point.getY() - _yOrigin;
            double radSquared = (x * x) + (y * y);

            if (_firstTime) {
                _firstTime = false;
                _minRadiusSquared = radSquared;
                _maxRadiusSquared = radSquared;
            } else {
                // else-if suffices because after seeding min is at most max, so no point can be
                // both below min and above max.
                if (radSquared < _minRadiusSquared) {
                    _minRadiusSquared = radSquared;
                } else if (radSquared > _maxRadiusSquared) {
                    _maxRadiusSquared = radSquared;
                }
            }
        }

        @Override
        public TraverserResultEnum visit(IAttributeSceneNode attrado) {
            // If excluded from scene extents, skip
            if (attrado != null && attrado.getSceneNodeAttributes().getExcludeFromSceneExtents()) {
                return TraverserResultEnum.OK;
            }

            IField field = (IField) attrado;
            if (field == null || field.getMesh() == null) {
                return TraverserResultEnum.OK;
            }

            FieldAdapter fieldAdapt = new FieldAdapter(field);
            MeshAdapter mesh = new MeshAdapter();
            fieldAdapt.getMesh(mesh);

            DataArrayAdapter coords = new DataArrayAdapter();
            mesh.getCoordinates(coords);

            ArrayPointFloat3 points = new ArrayPointFloat3(coords.getValues());
            // Null entries are skipped, and every other coordinate widens the band.
            for (int i = 0; i < coords.getNumValues(); i++) {
                PointFloat3 point = points.getValue(i);
                if (point == null)
                    continue;

                _updateWithPoint(point);
            }
            return TraverserResultEnum.OK;
        }

        @Override
        public TraverserResultEnum visit(ISceneNode sceneNode) {
            // Other node kinds return OK without measuring, so only attribute nodes with a mesh
            // contribute.
            return TraverserResultEnum.OK;
        }

        @Override
        public TraverserResultEnum preVisit(IGroupSceneNode groupSceneNode, DrawPassEnum drawPass) {
            return TraverserResultEnum.OK;
        }

        @Override
        public TraverserResultEnum visit(IGroupSceneNode groupSceneNode) {
            return TraverserResultEnum.OK;
        }

        @Override
        public TraverserResultEnum visit(IComponentSceneNode componentSceneNode) {
            return TraverserResultEnum.OK;
        }

        @Override
        public PostVisitResult postVisit(IGroupSceneNode groupSceneNode, DrawPassEnum drawPass) {
            // Group post-visits report DONE as the draw pass.
            return new PostVisitResult(TraverserResultEnum.OK, DrawPassEnum.DONE);
        }
    }

    /**
    * Interface class that adapts an IDialAxisLabels interface
    * and wraps an IAxisLabels interface.
    */
    private static class DialAxisLabels implements IDialAxisLabels {
        // Member variables
        private IAxisLabels labels;

        /**
         * Constructor for IDialAxisLabels
         * 
         */
        DialAxisLabels(IAxisLabels labelsImp) {
            this.labels = labelsImp;
        }

        // Implementation of IDialLabels methods
        /**
         * Get the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @return axis colors style.
         */
        @Override
        public AxisColorStyleEnum getColorStyle() {
            return labels.getColorStyle();
        }

        /**
         * Get the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @return axis visible element.
         */
        @Override
        public AxisElementStatusEnum getElement() {
            return labels.getElement();
        }

        /**
         * Get the labels areas where they may appear.
         * <P>
         * Expected values are AxisElementEndsEnum.
         * 
         * @return labels display areas.
         */
        @Override
        public AxisElementEndsEnum getEnds() {
            return labels.getEnds();
        }

        /**
         * Get the labels filtering state.
         * <P>
         * Expected values are LabelFilteringEnum.
         * 
         * @return labels filtering state.
         */
        @Override
        public LabelFilteringEnum getFiltering() {
            return labels.getFiltering();
        }

        /**
         * Get the labels font family.
         * <P>
         * Expected values are String.
         * 
         * @return labels font family.
         */
        @Override
        public String getFontFamily() {
            return labels.getFontFamily();
        }

        /**
         * Get the labels font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @return labels font style.
         */
        @Override
        public FontStyleEnum getFontStyle() {
            return labels.getFontStyle();
        }

        /**
         * Get the labels font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @return labels font weight.
         */
        @Override
        public FontWeightEnum getFontWeight() {
            return labels.getFontWeight();
        }

        /**
         * Get the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text underline.
         */
        @Override
        public boolean getTextUnderlined() {
            return labels.getTextUnderlined();
        }

        /**
         * Get the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text strike through.
         */
        @Override
        public boolean getTextStrikeThrough() {
            return labels.getTextStrikeThrough();
        }

        /**
         * Get the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @return labels image map template.
         */
        @Override
        public String getImageMapTemplate() {
            return labels.getImageMapTemplate();
        }

        /**
         * Get the labels justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @return labels justification.
         */
        @Override
        public DialAxisJustificationEnum getJustification() {
            // LEFT reads as OUTSIDE and any other non-null value as INSIDE. null passes through.
            AxisJustificationEnum tempEnum = labels.getJustification();
            if (tempEnum == null) {
                return null;
            } else if (tempEnum == AxisJustificationEnum.LEFT) {
                return DialAxisJustificationEnum.OUTSIDE;
            } else {
                return DialAxisJustificationEnum.INSIDE;
            }
        }

        /**
         * Get the labels size.
         * <P>
         * Expected values are double.
         * 
         * @return labels size.
         */
        @Override
        public double getSize() {
            return labels.getSize();
        }

        /**
         * Get the labels text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @return labels text color value.
         */
        @Override
        public java.awt.Color getTextColor() {
            return labels.getTextColor();
        }

        /**
         * Set the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @param newVal	The axis colors style.
         */
        @Override
        public void setColorStyle(AxisColorStyleEnum newVal) {
            labels.setColorStyle(newVal);
        }

        /**
         * Set the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @param newVal	The axis visible element.
         */
        @Override
        public void setElement(AxisElementStatusEnum newVal) {
            labels.setElement(newVal);
        }

        /**
         * Set the labels areas where they may appear.
         * <P>
         * Expected values are AxisElementEndsEnum.
         * 
         * @param newVal	The labels display areas.
         */
        @Override
        public void setEnds(AxisElementEndsEnum newVal) {
            labels.setEnds(newVal);
        }

        /**
         * Set the labels filtering state.
         * <P>
         * Expected values are LabelFilteringEnum.
         * 
         * @param newVal	The labels filtering state.
         */
        @Override
        public void setFiltering(LabelFilteringEnum newVal) {
            labels.setFiltering(newVal);
        }

        /**
         * Set the labels font family.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The labels font family.
         */
        @Override
        public void setFontFamily(String newVal) {
            labels.setFontFamily(newVal);
        }

        /**
         * Set the labels font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @param newVal	The labels font style.
         */
        @Override
        public void setFontStyle(FontStyleEnum newVal) {
            labels.setFontStyle(newVal);
        }

        /**
         * Set the labels font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @param newVal	The labels font weight.
         */
        @Override
        public void setFontWeight(FontWeightEnum newVal) {
            labels.setFontWeight(newVal);
        }

        /**
         * Set the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text underline.
         */
        @Override
        public void setTextUnderlined(boolean newVal) {
            labels.setTextUnderlined(newVal);
        }

        /**
         * Set the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text strike through.
         */
        @Override
        public void setTextStrikeThrough(boolean newVal) {
            labels.setTextStrikeThrough(newVal);
        }

        /**
         * Set the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The labels image map template.
         */
        @Override
        public void setImageMapTemplate(String newVal) {
            labels.setImageMapTemplate(newVal);
        }

        /**
         * Set the labels justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @param newVal	The labels justification.
         */
        @Override
        public void setJustification(DialAxisJustificationEnum newVal) {
            // Inverse of getJustification: INSIDE becomes RIGHT and any other non-null value LEFT,
            // so INSIDE and OUTSIDE survive a round trip.
            if (newVal == null) {
                labels.setJustification(null);
            } else if (newVal == DialAxisJustificationEnum.INSIDE) {
                labels.setJustification(AxisJustificationEnum.RIGHT);
            } else {
                labels.setJustification(AxisJustificationEnum.LEFT);
            }
        }

        /**
         * Set the labels size.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The labels size.
         */
        @Override
        public void setSize(double newVal) {
            labels.setSize(newVal);
        }

        /**
         * Set the labels text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @param newVal	The labels text color value.
         */
        @Override
        public void setTextColor(java.awt.Color newVal) {
            labels.setTextColor(newVal);
        }

    }

    /**
     * Interface class that adapts an IDialAxisText interface
     * and wraps an IAxisText interface.
     */
    private static class DialAxisText implements IDialAxisText {
        // Member variables
        private IAxisText text;

        /**
         * Constructor for AxisText
         *
         * @param newText IAxisText interface that this object will wrap.
         */
        protected DialAxisText(IAxisText newText) {
            this.text = newText;
        }

        // Implementation of IDialAxisText methods
        /**
         * Get the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @return axis colors style.
         */
        @Override
        public AxisColorStyleEnum getColorStyle() {
            return text.getColorStyle();
        }

        /**
         * Get the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @return axis visible element.
         */
        @Override
        public AxisElementStatusEnum getElement() {
            return text.getElement();
        }

        /**
         * Get the axis displayed label font.
         * <P>
         * Expected values are String.
         * 
         * @return axis displayed label font.
         */
        @Override
        public String getFontFamily() {
            return text.getFontFamily();
        }

        /**
         * Get the axis displayed label font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @return axis displayed label font style.
         */
        @Override
        public FontStyleEnum getFontStyle() {
            return text.getFontStyle();
        }

        /**
         * Get the axis displayed label font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @return axis displayed label font weight.
         */
        @Override
        public FontWeightEnum getFontWeight() {
            return text.getFontWeight();
        }

        /**
         * Get the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text underline.
         */
        @Override
        public boolean getTextUnderlined() {
            return text.getTextUnderlined();
        }

        /**
         * Get the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text strike through.
         */
        @Override
        public boolean getTextStrikeThrough() {
            return text.getTextStrikeThrough();
        }

        /**
         * Get the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @return labels image map template.
         */
        @Override
        public String getImageMapTemplate() {
            return text.getImageMapTemplate();
        }

        /**
         * Get the axis displayed data label justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @return axis displayed data label justification.
         */
        @Override
        public DialAxisJustificationEnum getJustification() {
            // Same mapping as DialAxisLabels.getJustification.
            AxisJustificationEnum tempEnum = text.getJustification();
            if (tempEnum == null) {
                return null;
            } else if (tempEnum == AxisJustificationEnum.LEFT) {
                return DialAxisJustificationEnum.OUTSIDE;
            } else {
                return DialAxisJustificationEnum.INSIDE;
            }
        }

        /**
         * Get the axis size.
         * <P>
         * Expected values are double.
         * 
         * @return axis size.
         */
        @Override
        public double getSize() {
            return text.getSize();
        }

        /**
         * Get the axis label.
         * <P>
         * Expected values are String.
         * 
         * @return axis label.
         */
        @Override
        public String getText() {
            return text.getText();
        }

        /**
         * Get the axis text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @return axis text color value.
         */
        @Override
        public java.awt.Color getTextColor() {
            return text.getTextColor();
        }

        /**
         * Set the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @param newVal	The axis colors style.
         */
        @Override
        public void setColorStyle(AxisColorStyleEnum newVal) {
            text.setColorStyle(newVal);
        }

        /**
         * Set the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @param newVal	The axis visible element.
         */
        @Override
        public void setElement(AxisElementStatusEnum newVal) {
            text.setElement(newVal);
        }

        /**
         * Set the axis displayed label font.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The axis displayed label font.
         */
        @Override
        public void setFontFamily(String newVal) {
            text.setFontFamily(newVal);
        }

        /**
         * Set the axis displayed label font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @param newVal	The axis displayed label font style.
         */
        @Override
        public void setFontStyle(FontStyleEnum newVal) {
            text.setFontStyle(newVal);
        }

        /**
         * Set the axis displayed label font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @param newVal	The axis displayed label font weight.
         */
        @Override
        public void setFontWeight(FontWeightEnum newVal) {
            text.setFontWeight(newVal);
        }

        /**
         * Set the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text underline.
         */
        @Override
        public void setTextUnderlined(boolean newVal) {
            text.setTextUnderlined(newVal);
        }

        /**
         * Set the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text strike through.
         */
        @Override
        public void setTextStrikeThrough(boolean newVal) {
            text.setTextStrikeThrough(newVal);
        }

        /**
         * Set the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The labels image map template.
         */
        @Override
        public void setImageMapTemplate(String newVal) {
            text.setImageMapTemplate(newVal);
        }

        /**
         * Set the axis displayed data label justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @param newVal	The axis displayed data label justification.
         */
        @Override
        public void setJustification(DialAxisJustificationEnum newVal) {
            // Same mapping as DialAxisLabels.setJustification.
            if (newVal == null) {
                text.setJustification(null);
            } else if (newVal == DialAxisJustificationEnum.INSIDE) {
                text.setJustification(AxisJustificationEnum.RIGHT);
            } else {
                text.setJustification(AxisJustificationEnum.LEFT);
            }
        }

        /**
         * Set the axis size.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis size.
         */
        @Override
        public void setSize(double newVal) {
            text.setSize(newVal);
        }

        /**
         * Set the axis label.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The axis label.
         */
        @Override
        public void setText(String newVal) {
            text.setText(newVal);
        }

        /**
         * Set the axis text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @param newVal	The axis text color value.
         */
        @Override
        public void setTextColor(java.awt.Color newVal) {
            text.setTextColor(newVal);
        }
    }

    /**
     * Interface class that adapts an IDialAxisUnit interface
     * and wraps an IAxisUnit interface.
     */
    private static class DialAxisUnit implements IDialAxisUnit {
        // Member variables
        private IAxisUnit unit;

        /**
         * Constructor for IDialAxisUnit object		
         *
         * @param newUnit IAxisUnit interface that this object will wrap.
         */
        protected DialAxisUnit(IAxisUnit newUnit) {
            this.unit = newUnit;
        }

        // Implementation of IDialAxisUnit methods
        /**
         * Get the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @return axis colors style.
         */
        @Override
        public AxisColorStyleEnum getColorStyle() {
            return unit.getColorStyle();
        }

        /**
         * Get the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @return axis visible element.
         */
        @Override
        public AxisElementStatusEnum getElement() {
            return unit.getElement();
        }

        /**
         * Get the axis displayed label font.
         * <P>
         * Expected values are String.
         * 
         * @return axis displayed label font.
         */
        @Override
        public String getFontFamily() {
            return unit.getFontFamily();
        }

        /**
         * Get the axis displayed label font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @return axis displayed label font style.
         */
        @Override
        public FontStyleEnum getFontStyle() {
            return unit.getFontStyle();
        }

        /**
         * Get the axis displayed label font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @return axis displayed label font weight.
         */
        @Override
        public FontWeightEnum getFontWeight() {
            return unit.getFontWeight();
        }

        /**
         * Get the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text underline.
         */
        @Override
        public boolean getTextUnderlined() {
            return unit.getTextUnderlined();
        }

        /**
         * Get the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @return labels text strike through.
         */
        @Override
        public boolean getTextStrikeThrough() {
            return unit.getTextStrikeThrough();
        }

        /**
         * Get the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @return labels image map template.
         */
        @Override
        public String getImageMapTemplate() {
            return unit.getImageMapTemplate();
        }

        /**
         * Get the axis displayed data label justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @return axis displayed data label justification.
         */
        @Override
        public DialAxisJustificationEnum getJustification() {
            // Same mapping as DialAxisLabels.getJustification.
            AxisJustificationEnum tempEnum = unit.getJustification();
            if (tempEnum == null) {
                return null;
            } else if (tempEnum == AxisJustificationEnum.LEFT) {
                return DialAxisJustificationEnum.OUTSIDE;
            } else {
                return DialAxisJustificationEnum.INSIDE;
            }
        }

        /**
         * Get the axis size.
         * <P>
         * Expected values are double.
         * 
         * @return axis size.
         */
        @Override
        public double getSize() {
            return unit.getSize();
        }

        /**
         * Get the axis label.
         * <P>
         * Expected values are String.
         * 
         * @return axis label.
         */
        @Override
        public String getText() {
            return unit.getText();
        }

        /**
         * Get the axis text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @return axis text color value.
         */
        @Override
        public java.awt.Color getTextColor() {
            return unit.getTextColor();
        }

        /**
         * Set the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @param newVal	The axis colors style.
         */
        @Override
        public void setColorStyle(AxisColorStyleEnum newVal) {
            unit.setColorStyle(newVal);
        }

        /**
         * Set the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @param newVal	The axis visible element.
         */
        @Override
        public void setElement(AxisElementStatusEnum newVal) {
            unit.setElement(newVal);
        }

        /**
         * Set the axis displayed label font.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The axis displayed label font.
         */
        @Override
        public void setFontFamily(String newVal) {
            unit.setFontFamily(newVal);
        }

        /**
         * Set the axis displayed label font style.
         * <P>
         * Expected values are FontStyleEnum.
         * 
         * @param newVal	The axis displayed label font style.
         */
        @Override
        public void setFontStyle(FontStyleEnum newVal) {
            unit.setFontStyle(newVal);
        }

        /**
         * Set the axis displayed label font weight.
         * <P>
         * Expected values are FontWeightEnum.
         * 
         * @param newVal	The axis displayed label font weight.
         */
        @Override
        public void setFontWeight(FontWeightEnum newVal) {
            unit.setFontWeight(newVal);
        }

        /**
         * Set the labels text underline.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text underline.
         */
        @Override
        public void setTextUnderlined(boolean newVal) {
            unit.setTextUnderlined(newVal);
        }

        /**
         * Set the labels text strike through.
         * <P>
         * Expected values are boolean.
         * 
         * @param newVal	The labels text strike through.
         */
        @Override
        public void setTextStrikeThrough(boolean newVal) {
            unit.setTextStrikeThrough(newVal);
        }

        /**
         * Set the labels image map template.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The labels image map template.
         */
        @Override
        public void setImageMapTemplate(String newVal) {
            unit.setImageMapTemplate(newVal);
        }

        /**
         * Set the axis displayed data label justification.
         * <P>
         * Expected values are DialAxisJustificationEnum.
         * 
         * @param newVal	The axis displayed data label justification.
         */
        @Override
        public void setJustification(DialAxisJustificationEnum newVal) {
            // Same mapping as DialAxisLabels.setJustification.
            if (newVal == null) {
                unit.setJustification(null);
            } else if (newVal == DialAxisJustificationEnum.INSIDE) {
                unit.setJustification(AxisJustificationEnum.RIGHT);
            } else {
                unit.setJustification(AxisJustificationEnum.LEFT);
            }
        }

        /**
         * Set the axis size.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis size.
         */
        @Override
        public void setSize(double newVal) {
            unit.setSize(newVal);
        }

        /**
         * Set the axis label.
         * <P>
         * Expected values are String.
         * 
         * @param newVal	The axis label.
         */
        @Override
        public void setText(String newVal) {
            unit.setText(newVal);
        }

        /**
         * Set the axis text color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @param newVal	The axis text color value.
         */
        @Override
        public void setTextColor(java.awt.Color newVal) {
            unit.setTextColor(newVal);
        }
    }

    /**
     * DialMajorTickMarks is a wrapper class that wraps an 
     * IMajorTickMarks interface and adapts it to an 
     * IDialMajorTickMarks interface.
     */
    private static class DialMajorTickMarks implements IDialMajorTickMarks {

        /**
         * The wrapped tick marks belong to the inner axis. This adapter only translates the
         * justification and forwards everything else.
         */
        private IMajorTickMarks majorTickMarks;

        protected DialMajorTickMarks(IMajorTickMarks iTicks) {
            this.majorTickMarks = iTicks;
        }

        /**
         * Get the axis tick marks color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @return axis tick marks color value.
         */
        @Override
        public java.awt.Color getColor() {
            return majorTickMarks.getColor();
        }

        /**
         * Get the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @return axis colors style.
         */
        @Override
        public AxisColorStyleEnum getColorStyle() {
            return majorTickMarks.getColorStyle();
        }

        /**
         * Get the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @return axis visible element.
         */
        @Override
        public AxisElementStatusEnum getElement() {
            return majorTickMarks.getElement();
        }

        /**
         * Get the axis ends where they may appear.
         * <P>
         * Expected values are AxisElementEndsEnum.
         * 
         * @return axis display areas.
         */
        @Override
        public AxisElementEndsEnum getEnds() {
            return majorTickMarks.getEnds();
        }

        /**
         * Get the axis tick marks justification.
         * <P>
         * Expected values are DialAxisTickMarkJustificationEnum.
         * 
         * @return axis tick marks justification.
         */
        @Override
        public DialAxisTickMarkJustificationEnum getJustification() {
            // LEFT reads as OUTSIDE, RIGHT as INSIDE, and any other non-null value as CENTER. null
            // passes through.
            AxisTickMarkJustificationEnum tempEnum = majorTickMarks.getJustification();
            if (tempEnum == null) {
                return null;
            } else if (tempEnum == AxisTickMarkJustificationEnum.LEFT) {
                return DialAxisTickMarkJustificationEnum.OUTSIDE;
            } else if (tempEnum == AxisTickMarkJustificationEnum.RIGHT) {
                return DialAxisTickMarkJustificationEnum.INSIDE;
            } else {
                return DialAxisTickMarkJustificationEnum.CENTER;
            }
        }

        /**
         * Get the axis tick marks length.
         * <P>
         * Expected values are double.
         * 
         * @return axis tick marks length.
         */
        @Override
        public double getLength() {
            return majorTickMarks.getLength();
        }

        /**
         * Get the axis tick marks length units.
         * <P>
         * Expected values are DimensionUnitsEnum.
         * 
         * @return axis tick marks length units.
         */
        @Override
        public DimensionUnitsEnum getLengthUnits() {
            return majorTickMarks.getLengthUnits();
        }

        /**
         * Get the axis tick marks line style.
         * <P>
         * Expected values are int.
         * 
         * @return axis tick marks line style.
         */
        @Override
        public int getStyle() {
            return majorTickMarks.getStyle();
        }

        /**
         * Get the axis tick marks width.
         * <P>
         * Expected values are double.
         * 
         * @return axis tick marks width.
         */
        @Override
        public double getWidth() {
            return majorTickMarks.getWidth();
        }

        /**
         * Set the axis tick marks color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @param newVal	The axis tick marks color value.
         */
        @Override
        public void setColor(java.awt.Color newVal) {
            majorTickMarks.setColor(newVal);
        }

        /**
         * Set the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @param newVal	The axis colors style.
         */
        @Override
        public void setColorStyle(AxisColorStyleEnum newVal) {
            majorTickMarks.setColorStyle(newVal);
        }

        /**
         * Set the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @param newVal	The axis visible element.
         */
        @Override
        public void setElement(AxisElementStatusEnum newVal) {
            majorTickMarks.setElement(newVal);
        }

        /**
         * Set the axis ends where they may appear.
         * <P>
         * Expected values are AxisElementEndsEnum.
         * 
         * @param newVal	The axis display areas.
         */
        @Override
        public void setEnds(AxisElementEndsEnum newVal) {
            majorTickMarks.setEnds(newVal);
        }

        /**
         * Set the axis tick marks justification.
         * <P>
         * Expected values are DialAxisTickMarkJustificationEnum.
         * 
         * @param newVal	The axis tick marks justification.
         */
        @Override
        public void setJustification(DialAxisTickMarkJustificationEnum newVal) {
            // Any value other than null, INSIDE or OUTSIDE becomes CENTER, so all three survive a
            // round trip.
            if (newVal == null) {
                majorTickMarks.setJustification(null);
            } else if (newVal == DialAxisTickMarkJustificationEnum.INSIDE) {
                majorTickMarks.setJustification(AxisTickMarkJustificationEnum.RIGHT);
            } else if (newVal == DialAxisTickMarkJustificationEnum.OUTSIDE) {
                majorTickMarks.setJustification(AxisTickMarkJustificationEnum.LEFT);
            } else {
                majorTickMarks.setJustification(AxisTickMarkJustificationEnum.CENTER);
            }
        }

        /**
         * Set the axis tick marks length.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis tick marks length.
         */
        @Override
        public void setLength(double newVal) {
            majorTickMarks.setLength(newVal);
        }

        /**
         * Set the axis tick marks length units.
         * <P>
         * Expected values are DimensionUnitsEnum.
         * 
         * @param newVal	The axis tick marks length units.
         */
        @Override
        public void setLengthUnits(DimensionUnitsEnum newVal) {
            majorTickMarks.setLengthUnits(newVal);
        }

        /**
         * Set the axis tick marks line style.
         * <P>
         * Expected values are int.
         * 
         * @param newVal	The axis tick marks line style.
         */
        @Override
        public void setStyle(int newVal) {
            majorTickMarks.setStyle(newVal);
        }

        /**
         * Set the axis tick marks width.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis tick marks width.
         */
        @Override
        public void setWidth(double newVal) {
            majorTickMarks.setWidth(newVal);
        }
    }

    /**
     * DialMinorTickMarks is a wrapper class that wraps an 
     * IMinorTickMarks interface and adapts it to an 
     * IDialMinorTickMarks interface.
     */
    private static class DialMinorTickMarks implements IDialMinorTickMarks {

        private IMinorTickMarks minorTickMarks;

        protected DialMinorTickMarks(IMinorTickMarks iTicks) {
            this.minorTickMarks = iTicks;
        }

        /**
         * Get the axis tick marks color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @return axis tick marks color value.
         */
        @Override
        public java.awt.Color getColor() {
            return minorTickMarks.getColor();
        }

        /**
         * Get the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @return axis colors style.
         */
        @Override
        public AxisColorStyleEnum getColorStyle() {
            return minorTickMarks.getColorStyle();
        }

        /**
         * Get the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @return axis visible element.
         */
        @Override
        public AxisElementStatusEnum getElement() {
            return minorTickMarks.getElement();
        }

        /**
         * Get the axis tick marks justification.
         * <P>
         * Expected values are DialAxisTickMarkJustificationEnum.
         * 
         * @return axis tick marks justification.
         */
        @Override
        public DialAxisTickMarkJustificationEnum getJustification() {
            // Same mapping as DialMajorTickMarks.getJustification.
            AxisTickMarkJustificationEnum tempEnum = minorTickMarks.getJustification();
            if (tempEnum == null) {
                return null;
            } else if (tempEnum == AxisTickMarkJustificationEnum.LEFT) {
                return DialAxisTickMarkJustificationEnum.OUTSIDE;
            } else if (tempEnum == AxisTickMarkJustificationEnum.RIGHT) {
                return DialAxisTickMarkJustificationEnum.INSIDE;
            } else {
                return DialAxisTickMarkJustificationEnum.CENTER;
            }
        }

        /**
         * Get the axis tick marks length.
         * <P>
         * Expected values are double.
         * 
         * @return axis tick marks length.
         */
        @Override
        public double getLength() {
            return minorTickMarks.getLength();
        }

        /**
         * Get the axis tick marks length units.
         * <P>
         * Expected values are DimensionUnitsEnum.
         * 
         * @return axis tick marks length units.
         */
        @Override
        public DimensionUnitsEnum getLengthUnits() {
            return minorTickMarks.getLengthUnits();
        }

        /**
         * Get the axis tick marks line style.
         * <P>
         * Expected values are int.
         * 
         * @return axis tick marks line style.
         */
        @Override
        public int getStyle() {
            return minorTickMarks.getStyle();
        }

        /**
         * Get the axis tick marks width.
         * <P>
         * Expected values are double.
         * 
         * @return axis tick marks width.
         */
        @Override
        public double getWidth() {
            return minorTickMarks.getWidth();
        }

        /**
         * Set the axis tick marks color.
         * <P>
         * Expected values are java.awt.Color.
         * 
         * @param newVal	The axis tick marks color value.
         */
        @Override
        public void setColor(java.awt.Color newVal) {
            minorTickMarks.setColor(newVal);
        }

        /**
         * Set the axis colors style.
         * <P>
         * Expected values are AxisColorStyleEnum.
         * 
         * @param newVal	The axis colors style.
         */
        @Override
        public void setColorStyle(AxisColorStyleEnum newVal) {
            minorTickMarks.setColorStyle(newVal);
        }

        /**
         * Set the axis visible element (or part).
         * <P>
         * Expected values are AxisElementStatusEnum.
         * 
         * @param newVal	The axis visible element.
         */
        @Override
        public void setElement(AxisElementStatusEnum newVal) {
            minorTickMarks.setElement(newVal);
        }

        /**
         * Set the axis tick marks justification.
         * <P>
         * Expected values are DialAxisTickMarkJustificationEnum.
         * 
         * @param newVal	The axis tick marks justification.
         */
        @Override
        public void setJustification(DialAxisTickMarkJustificationEnum newVal) {
            // Same mapping as DialMajorTickMarks.setJustification.
            if (newVal == null) {
                minorTickMarks.setJustification(null);
            } else if (newVal == DialAxisTickMarkJustificationEnum.INSIDE) {
                minorTickMarks.setJustification(AxisTickMarkJustificationEnum.RIGHT);
            } else if (newVal == DialAxisTickMarkJustificationEnum.OUTSIDE) {
                minorTickMarks.setJustification(AxisTickMarkJustificationEnum.LEFT);
            } else {
                minorTickMarks.setJustification(AxisTickMarkJustificationEnum.CENTER);
            }
        }

        /**
         * Set the axis tick marks length.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis tick marks length.
         */
        @Override
        public void setLength(double newVal) {
            minorTickMarks.setLength(newVal);
        }

        /**
         * Set the axis tick marks length units.
         * <P>
         * Expected values are DimensionUnitsEnum.
         * 
         * @param newVal	The axis tick marks length units.
         */
        @Override
        public void setLengthUnits(DimensionUnitsEnum newVal) {
            minorTickMarks.setLengthUnits(newVal);
        }

        /**
         * Set the axis tick marks line style.
         * <P>
         * Expected values are int.
         * 
         * @param newVal	The axis tick marks line style.
         */
        @Override
        public void setStyle(int newVal) {
            minorTickMarks.setStyle(newVal);
        }

        /**
         * Set the axis tick marks width.
         * <P>
         * Expected values are double.
         * 
         * @param newVal	The axis tick marks width.
         */
        @Override
        public void setWidth(double newVal) {
            minorTickMarks.setWidth(newVal);
        }

        /**
         * Get the minor tick marks frequency value.
         * <P>
         * Expected values are int.
         * 
         * @return axis tick marks frequency.
         */
        @Override
        public int getFrequency() {
            return minorTickMarks.getFrequency();
        }

        /**
         * Get the minor tick marks range value.
         * <P>
         * Expected values are AxisMinorTickMarkRangeEnum.
         * 
         * @return range value.
         */
        @Override
        public AxisMinorTickMarkRangeEnum getRange() {
            return minorTickMarks.getRange();
        }

        /**
         * Set the minor tick marks frequency value.
         * <P>
         * Expected values are int.
         * 
         * @param newVal	Value for the tick mark frequency.
         */
        @Override
        public void setFrequency(int newVal) {
            minorTickMarks.setFrequency(newVal);
        }

        /**
         * Set the minor tick marks range value.
         * <P>
         * Expected values are AxisMinorTickMarkRangeEnum.
         * 
         * @param newVal	Value for the range.
         */
        @Override
        public void setRange(AxisMinorTickMarkRangeEnum newVal) {
            minorTickMarks.setRange(newVal);
        }

    }

    /**
     * Exists so DialNumericAxis can call the protected setDrawColoredLineAroundRings. The private
     * constructor means only DialNumericAxis creates instances.
     */
    private static class DialAxisColorBarEx extends DialAxisColorBar {
        private DialAxisColorBarEx() {
        }

        @Override
        protected void setDrawColoredLineAroundRings(boolean drawColor) {
            super.setDrawColoredLineAroundRings(drawColor);
        }
    }

}
