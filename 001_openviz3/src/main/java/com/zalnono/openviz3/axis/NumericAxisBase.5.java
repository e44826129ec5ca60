package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;

/**
 * Abstract base for axes of type LINEAR, LOG10 or BINNED. Each step value has a double form and a
 * BigDecimal form, and the BigDecimal form is used whenever _coordinate is CURRENCY.
 */
public abstract class NumericAxisBase extends AxisBase {
    protected AxisTypeEnum _type;
    protected boolean _linearLog;

    /**
     * Offsets and gaps are reset to 0.0 at the start of every translateAttributes call.
     */
    protected double _xMinOffset;
	protected double _yMinOffset;
	protected double _xMaxOffset;
	protected double _yMaxOffset;
	protected double _xMinGap;
	protected double _yMinGap;
	protected double _xMaxGap;
	protected double _yMaxGap;

	/**
	 * The exponent steps are used in place of the step attributes when the log10 pattern is
	 * PATTERN_1.
	 */
	protected double _majorTickMarkExponentStep;
	protected BigDecimal _currencyMajorTickMarkExponentStep;
	
	/**
	 * The label steps are read again after each increaseStepValue call in the overlap loop of
	 * analyseAxis.
	 */
	protected double _labelStep;
	protected int _labelCount;
	protected double _labelLog10Step;
	protected double _labelExponentStep;
	protected double _labelActualSize;
    
	protected BigDecimal _currencyLabelStep;
	protected BigDecimal _currencyLabelLog10Step;
	protected BigDecimal _currencyLabelExponentStep;
	
    protected AttributeDouble _majorTickMarkStep;
    protected AttributeEnum _majorTickMarkLog10Pattern;
    protected AttributeDouble _majorTickMarkLog10Step;
    protected AttributeObject _currencyMajorTickMarkStep;
    protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
    protected AttributeObject _currencyMajorTickMarkLog10Step;
    
    protected AttributeEnum _labelLog10Pattern;
    protected AttributeEnum _currencyLabelLog10Pattern;

    /**
     * Picks start/end values and a label format for the axis, enlarging the step (or changing the
     * layout for BINNED) until testLabelOverlap reports no overlap. A final call with retry true
     * always ends each path that runs a test.
     */
    protected final void analyseAxis(Context context) {
        _labelCount = 0;
        // translateAttributes derives the default axle width from this value, so it holds whatever
        // the last analyseAxis call stored.
        _labelActualSize = _labelSize.getValue().doubleValue();

        if (_type == AxisTypeEnum.LINEAR || _type == AxisTypeEnum.LOG10) {
            setInitialStepValue();

            // minus is true for the major tick pass and false for the label passes, except in the
            // overlap loop, where increaseStepValue supplies it.
            boolean minus = true;
            if (_type == AxisTypeEnum.LINEAR) {
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    setStartEndValues((BigDecimal)_currencyMajorTickMarkStep.getValue(), minus); // currency
                }
                else {
                    setStartEndValues(_majorTickMarkStep.getValue().doubleValue(), minus);
                }
            }
            else {
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    AxisLog10Enum majorTickPattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
                    if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                        setStartEndValues(_currencyMajorTickMarkExponentStep, majorTickPattern, minus);
                    }
                    else {
                        // currency
                        setStartEndValues((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 
                            majorTickPattern, minus);
                    }
                }
                else {
                    AxisLog10Enum majorTickPattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
                    if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                        setStartEndValues(_majorTickMarkExponentStep, majorTickPattern, minus);
                    }
                    else {
                        setStartEndValues(_majorTickMarkLog10Step.getValue().doubleValue(), majorTickPattern, 
                            minus);
                    }
                }
            }
    
            // When the step values are invalid, the else branch below recomputes once and skips
            // step enlargement entirely.
            if (areValidStepValues()) {
                minus = false;
                // A label pattern only replaces the major tick start/end for LOG10 and only when
                // set locally. Otherwise the values from the major tick pass stand.
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    if ((_type == AxisTypeEnum.LOG10) &&
                        (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                    }
                }
                else {
                    if ((_type == AxisTypeEnum.LOG10) && 
                        (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_labelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_labelLog10Step, labelPattern, minus);
                    }
                }

                setOptimalLabelFormat();

                // The step is left alone only when resolution is COARSE and the user set the major
                // step locally. For LOG10 this also requires _linearLog.
                boolean findMajor = true;
                if (_type == AxisTypeEnum.LINEAR) {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        findMajor = ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) 
                            && (_currencyMajorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? false :
                            true;
                    }
                    else {
                        findMajor = ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
                            (_majorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? false : 
                            true;
                    }
                }
                else {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        findMajor = (_linearLog && (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
                            (_currencyMajorTickMarkLog10Step.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? 
                            false : true;
                    }
                    else {
                        findMajor = (_linearLog && (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
                            && (_majorTickMarkLog10Step.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) ? 
                            false : true;
                    }
                }

                if (findMajor) {
                    // keep enlarging the label step while the labels overlap
                    boolean retry = false;
                    // retry false marks an intermediate test whose result may cause the step to
                    // grow again.
                    boolean labelsAreAdjusted = testLabelOverlap(context, retry);

                    while (labelsAreAdjusted) {
                        // The returned flag decides the minus argument for the next start/end
                        // computation.
                        minus = increaseStepValue();
    
                        if (_type == AxisTypeEnum.LINEAR) {
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                setStartEndValues(_currencyLabelStep, minus); // currency
                            }
                            else {
                                setStartEndValues(_labelStep, minus);
                            }
                        }
                        else {
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                                if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                    setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                                }
                                else {
                                    // currency
                                    setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                                }
                            }
                            else {
                                AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                                if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                    setStartEndValues(_labelExponentStep, labelPattern, minus);
                                }
                                else {
                                    setStartEndValues(_labelLog10Step, labelPattern, minus);
                                }
                            }
                        }
    
                        if (areValidStepValues()) {
                            setOptimalLabelFormat();
                            retry = false;
                            labelsAreAdjusted = testLabelOverlap(context, retry);
                        }
                        else {
                            // The enlarged step gave invalid values, so the start/end values are
                            // still computed from it and a final retry pass is run.
                            if (_type == AxisTypeEnum.LINEAR) {
                                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                    setStartEndValues(_currencyLabelStep, minus); // currency
                                }
                                else {
                                    setStartEndValues(_labelStep, minus);
                                }
                            }
                            else {
                                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                    AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                                    if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                        setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                                    }
                                    else {
                                        // currency
                                        setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                                    }
                                }
                                else {
                                    AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                                    if (labelPattern == AxisLog10Enum.PATTERN_1) {
                                        setStartEndValues(_labelExponentStep, labelPattern, minus);
                                    }
                                    else {
                                        setStartEndValues(_labelLog10Step, labelPattern, minus);
                                    }
                                }
                            }
    
                            setOptimalLabelFormat();
                            retry = true;
                            labelsAreAdjusted = testLabelOverlap(context, retry);
                            // The loop ends here whatever the final test returned, so an invalid
                            // step can never cause endless enlargement.
                            labelsAreAdjusted = false;
                        }
                    }

                    // A loop that ended on a retry false test gets one retry true pass, but only
                    // when obscured labels are removed or label extents are needed.
                    if (!retry && (_removeBehindAndObscuredLabels || _labelExtents)) {
                        testLabelOverlap(context, true);
                    }
                }
                else {
                    // The locally set coarse step is kept as given, so labels are tested once with
                    // no enlargement.
                    boolean retry = true;
                    testLabelOverlap(context, retry);
                }
            }
            else {
                // minus is still true here because it is only cleared on the valid path above.
                if (_type == AxisTypeEnum.LINEAR) {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        setStartEndValues((BigDecimal)_currencyMajorTickMarkStep.getValue(), minus); // currency
                    }
                    else {
                        setStartEndValues(_majorTickMarkStep.getValue().doubleValue(), minus);
                    }
                }
                else {
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        AxisLog10Enum majorTickPattern = (AxisLog10Enum) _currencyMajorTickMarkLog10Pattern.getValue();
                        if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                            setStartEndValues(_currencyMajorTickMarkExponentStep, majorTickPattern, minus);
                        }
                        else {
                            // currency
                            setStartEndValues((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 
                                majorTickPattern, minus);
                        }
                    }
                    else {
                        AxisLog10Enum majorTickPattern = (AxisLog10Enum) _majorTickMarkLog10Pattern.getValue();
                        if (majorTickPattern == AxisLog10Enum.PATTERN_1) {
                            setStartEndValues(_majorTickMarkExponentStep, majorTickPattern, minus);
                        }
                        else {
                            setStartEndValues(_majorTickMarkLog10Step.getValue().doubleValue(), majorTickPattern, 
                                minus);
                        }
                    }
                }

                minus = false;
                if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                    if ((_type == AxisTypeEnum.LOG10) &&
                        (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_currencyLabelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_currencyLabelLog10Step, labelPattern, minus);
                    }
                }
                else {
                    if ((_type == AxisTypeEnum.LOG10) && 
                        (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {

                        AxisLog10Enum labelPattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
                        if (labelPattern == AxisLog10Enum.PATTERN_1)
                            setStartEndValues(_labelExponentStep, labelPattern, minus);
                        else 
                            setStartEndValues(_labelLog10Step, labelPattern, minus);
                    }
                }

                setOptimalLabelFormat();
                // Only this single retry pass runs, and the step is never enlarged on this path.
                testLabelOverlap(context, true);
            }
        }
        else if (_type == AxisTypeEnum.BINNED) {
            // BINNED axes have no step. Overlap is resolved by modifyLabelLayout until it returns
            // false or the labels fit.
            if (isValidToIterate()) {
                setOptimalLabelFormat();
    
                // keep changing the label layout while the labels overlap
                boolean retry = false;
                boolean labelsAreAdjusted = testLabelOverlap(context, retry);

                while (labelsAreAdjusted) {
                    // No further layout is available, so a last retry pass runs and the loop is
                    // forced to exit.
                    if (!modifyLabelLayout()) {
                        retry = true;
                        labelsAreAdjusted = testLabelOverlap(context, retry);
                        labelsAreAdjusted = false;
                    }
                    else {
                        setOptimalLabelFormat();
                        retry = false;
                        labelsAreAdjusted = testLabelOverlap(context, retry);
                    }
                }

                if (!retry && (_removeBehindAndObscuredLabels || _labelExtents)) {
                    testLabelOverlap(context, true);
                }
            }
            else {
                // When iteration is not valid, labels get one retry pass in their current layout.
                setOptimalLabelFormat();
                testLabelOverlap(context, true);
            }
        }
    }

    /**
     * Resets the per-call offsets, gaps and specified flags, sets a default axle width, then
     * translates each element's attributes.
     */
    protected final void translateAttributes(Context context) {
        _yMaxOffset = 0.0;
        _xMaxOffset = 0.0;
        _yMinOffset = 0.0;
        _xMinOffset = 0.0;
        _yMaxGap = 0.0;
        _xMaxGap = 0.0;
        _yMinGap = 0.0;
        _xMinGap = 0.0;

        _labelSpecified = false;
        _majorTickMarkSpecified = false;
        _minorTickMarkSpecified = false;
        _unitSpecified = false;
        _textSpecified = false;
        _majorTickLineSpecified = false;
        _minorTickLineSpecified = false;

        double referenceAxleThickness;
        // In billboard FONT_SIZE mode the label size is scaled by _pointToWorkbox before use. In
        // every other mode it is used as is.
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && 
            (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {

            referenceAxleThickness = _labelActualSize * _pointToWorkbox;
        }
        else {
            referenceAxleThickness = _labelActualSize;
        }

        // The default is written back with source mode UNSET, so a later call still sees the
        // attribute as unset and recomputes it. A locally set width is never overwritten.
        if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // Example: reference length 1000 gives 3.0, thickness 8 gives 2.0, so the minimum is
            // 2.0. With _pointToWorkbox 0.5 the stored width is 4.0.
            _axleWidth.setValue(new Double(Math.min((_referenceAxleLength * 0.003), (referenceAxleThickness * 0.25)) /
                _pointToWorkbox), AttributeSourceModeEnum.UNSET);
        }

        translateMajorTickMarkAttributes();
        translateMinorTickMarkAttributes();
        translateAxisLabelAttributes(context);
        translateAxisUnitAttributes(context);
        translateAxisTextAttributes(context);
        translateMajorTickLineAttributes();
        translateMinorTickLineAttributes();
    }

}
