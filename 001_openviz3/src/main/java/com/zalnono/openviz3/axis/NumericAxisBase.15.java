package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Numeric axis that keeps every normalized value twice: as doubles, and as BigDecimal for the
 * CURRENCY coordinate. Code must read and update the set that matches _coordinate.
 */
public abstract class NumericAxisBase extends AxisBase {
	protected AxisTypeEnum _type;

	// Normalized start/end values
	protected double _start; // Start value
	protected double _end; // End value
	/**
	 * BigDecimal twins of _start and _end, used only when _coordinate is CURRENCY.
	 */
	protected BigDecimal _currencyStart;
	protected BigDecimal _currencyEnd;

	/**
	 * Log10 of the axis limits. Their difference is the span in decades that the exponent steps
	 * are derived from.
	 */
	protected double _log10Start;
	protected double _log10End;
	protected BigDecimal _currencyLog10Start;
	protected BigDecimal _currencyLog10End;

	// if set, a log10 axis uses linear steps for its ticks and labels
	protected boolean _linearLog;

	// Normalized major tick specifications
	protected double _majorTickMarkStartValue;
	protected double _majorTickMarkEndValue;
	protected double _majorTickMarkExponentStep;
	protected BigDecimal _currencyMajorTickMarkStartValue;
	protected BigDecimal _currencyMajorTickMarkEndValue;
	protected BigDecimal _currencyMajorTickMarkExponentStep;

	// Normalized label specifications
	protected double _labelStep;
	protected double _labelStartValue;
	protected double _labelEndValue;
	protected double _labelLog10Step;
	protected double _labelExponentStep;
	protected BigDecimal _currencyLabelStep;
	protected BigDecimal _currencyLabelStartValue;
	protected BigDecimal _currencyLabelEndValue;
	protected BigDecimal _currencyLabelLog10Step;
	protected BigDecimal _currencyLabelExponentStep;

	// Major tick attributes
	protected AttributeEnum _majorTickMarkLayout;
	protected AttributeDouble _majorTickMarkStep;
	protected AttributeEnum _majorTickMarkLog10Pattern;
	protected AttributeDouble _majorTickMarkLog10Step;
	/**
	 * Currency counterparts of the attributes above. The currency steps are BigDecimal values held
	 * in AttributeObject and cast on every read.
	 */
	protected AttributeEnum _currencyMajorTickMarkLayout;
	protected AttributeObject _currencyMajorTickMarkStep;
	protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
	protected AttributeObject _currencyMajorTickMarkLog10Step;

	// Label attributes
	protected AttributeEnum _labelLog10Pattern;
	protected AttributeEnum _currencyLabelLog10Pattern;

	/**
	 * Returns true when the current major and label steps fit the axis. Returns false when a step
	 * was recomputed here or a locally set value blocks the default. The fields and attributes it
	 * updates include _labelStep, _labelLog10Step, _labelExponentStep, their currency twins and
	 * the major step attributes.
	 */
	protected final boolean areValidStepValues() {
		if (_type == AxisTypeEnum.LINEAR) {
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				BigDecimal majorRange = _currencyMajorTickMarkEndValue
						.subtract(_currencyMajorTickMarkStartValue).abs();
				BigDecimal labelRange = _currencyLabelEndValue.subtract(
						_currencyLabelStartValue).abs();

				// The step itself is passed as the precision argument. This branch is taken when
				// the major step does not exceed the major tick span.
				if (!ComparePrecision.reallyGreaterDecimal(
						(BigDecimal) _currencyMajorTickMarkStep.getValue(),
						majorRange, (BigDecimal) _currencyMajorTickMarkStep
								.getValue())) {

					// Coarse resolution ignores the label step. The steps count as valid only
					// while the major step has no local value.
					if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							return true;
						} else {
							return false;
						}
					}
					// fine scale resolution
					else {
						// need to consider label step
						if (ComparePrecision.reallyGreaterDecimal(
								_currencyLabelStep, labelRange,
								_currencyLabelStep)) {
							if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
									|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
								_currencyLabelStep = _currencyLabelEndValue
										.subtract(_currencyLabelStartValue)
										.abs();
							} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
								_currencyLabelStep = niceFloorStep(_currencyEnd
										.subtract(_currencyStart).abs());
							}
							return false;
						} else {
							return true;
						}
					}
				} else {
					// Layouts with at most one limit or reference take the label step straight
					// from the major step. The major step attribute is not changed.
					if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
						_currencyLabelStep = (BigDecimal) _currencyMajorTickMarkStep
								.getValue();
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
						// The label step becomes the distance from the axis start to the second
						// reference. With start 0 and a second reference of 25, it is 25.
						_currencyLabelStep = ((BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
								.getValue()).subtract(_currencyStart).abs();
						// The derived step is written back to the attribute only while it has no
						// local value, and it is marked UNSET again. A step set by the user is
						// never overwritten, but the label step still follows the layout.
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
						_currencyLabelStep = _currencyEnd.subtract(
								(BigDecimal) _currencyMajorTickMarkNormalizedFirstReference
										.getValue()).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
							|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
						// The label step is the gap between the two references. With references 10
						// and 50, it is 40.
						_currencyLabelStep = ((BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
								.getValue())
								.subtract(
										(BigDecimal) _currencyMajorTickMarkNormalizedFirstReference
												.getValue()).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
						_currencyLabelStep = niceFloorStep(_currencyEnd
								.subtract(_currencyStart).abs());
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT) {
						_currencyLabelStep = _currencyEnd
								.subtract(_currencyStart).abs();
						if (_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_currencyMajorTickMarkStep.setValue(
									_currencyLabelStep,
									AttributeSourceModeEnum.UNSET);
						}
					}
					// Every path where the major step is larger than its span returns false,
					// including layouts that match no branch and leave the label step unchanged.
					return false;
				}
			} else {
				double labelRange, majorRange;

				majorRange = Math.abs(_majorTickMarkEndValue
						- _majorTickMarkStartValue);
				labelRange = Math.abs(_labelEndValue - _labelStartValue);

				if (!ComparePrecision.reallyGreater(_majorTickMarkStep
						.getValue().doubleValue(), majorRange,
						_majorTickMarkStep.getValue().doubleValue())) {
					if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							return true;
						} else {
							return false;
						}
					}
					// fine scale resolution
					else {
						// need to consider label step
						if (ComparePrecision.reallyGreater(_labelStep,
								labelRange, _labelStep)) {
							if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
									|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
								_labelStep = Math.abs(_labelEndValue
										- _labelStartValue);
							} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
								_labelStep = niceFloorStep(Math.abs(_end
										- _start));
							}
							return false;
						} else {
							return true;
						}
					}
				} else {
					if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
						_labelStep = _majorTickMarkStep.getValue()
								.doubleValue();
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(
								_majorTickMarkNormalizedSecondReference
										.getValue().doubleValue() - _start);

						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(_end
								- _majorTickMarkNormalizedFirstReference
										.getValue().doubleValue());
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
							|| _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
						_labelStep = Math.abs(
								_majorTickMarkNormalizedSecondReference
										.getValue().doubleValue()
										- _majorTickMarkNormalizedFirstReference
												.getValue().doubleValue());
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END) {
						_labelStep = niceFloorStep(Math.abs(_end - _start));
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					} else if (_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT) {
						_labelStep = Math.abs(_end - _start);
						if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_majorTickMarkStep.setValue(new Double(_labelStep),
									AttributeSourceModeEnum.UNSET);
						}
					}
					return false;
				}
			}
		} else {
			// log: label pattern of the current coordinate
			AxisLog10Enum pattern;

			// The label pattern is read from the attribute set that matches the coordinate. It
			// only matters when _linearLog is false.
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				pattern = (AxisLog10Enum) _currencyLabelLog10Pattern
						.getValue();
			} else {
				pattern = (AxisLog10Enum) _labelLog10Pattern.getValue();
			}
			// Linear steps on a log axis reuse the linear checks, but against the log10 step
			// attributes and the label log10 step.
			if (_linearLog) {
				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					BigDecimal majorRange = _currencyMajorTickMarkEndValue
							.subtract(_currencyMajorTickMarkStartValue).abs();
					BigDecimal labelRange = _currencyLabelEndValue.subtract(
							_currencyLabelStartValue).abs();

					if (!ComparePrecision.reallyGreaterDecimal(
							(BigDecimal) _currencyMajorTickMarkLog10Step
									.getValue(), majorRange,
							(BigDecimal) _currencyMajorTickMarkLog10Step
									.getValue())) {
						// Unlike the linear axis, coarse resolution here returns true whatever the
						// major log10 step's source mode is.
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreaterDecimal(
									_currencyLabelLog10Step, labelRange,
									_currencyLabelLog10Step)) {
								_currencyLabelLog10Step = niceFloorStep(_currencyEnd
										.subtract(_currencyStart).abs());
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						// if difference between major tick step start value and
						// end value is not equal to 0
						if (!ComparePrecision.reallyIdenticalDecimal(
								majorRange, BigDecimal.valueOf(0),
								(BigDecimal) _currencyMajorTickMarkLog10Step
										.getValue())) {
							_currencyLabelLog10Step = niceFloorStep(_currencyEnd
									.subtract(_currencyStart).abs());
							if (_currencyMajorTickMarkLog10Step
									.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
								_currencyMajorTickMarkLog10Step.setValue(
										_currencyLabelLog10Step,
										AttributeSourceModeEnum.UNSET);
							}
						}
						return false;
					}
				} else {
					double majorRange = Math.abs(_majorTickMarkEndValue
							- _majorTickMarkStartValue);
					double labelRange = Math.abs(_labelEndValue
							- _labelStartValue);

					if (!ComparePrecision.reallyGreater(
							_majorTickMarkLog10Step.getValue().doubleValue(),
							majorRange, _majorTickMarkLog10Step.getValue()
									.doubleValue())) {
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreater(
									_labelLog10Step, labelRange,
									_labelLog10Step)) {
								_labelLog10Step = niceFloorStep(Math
										.abs(_end - _start));
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						// if difference between major tick step start value and
						// end value is not equal to 0
						if (!ComparePrecision.reallyIdentical(majorRange, 0,
								_majorTickMarkLog10Step.getValue()
										.doubleValue())) {
							_labelLog10Step = niceFloorStep(Math.abs(_end
									- _start));
							if (_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
								_majorTickMarkLog10Step.setValue(new Double(
										_labelLog10Step),
										AttributeSourceModeEnum.UNSET);
							}
						}
						return false;
					}
				}
			} else {
				// if pattern is 1
				if (pattern == AxisLog10Enum.PATTERN_1) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// This span is not made absolute, unlike the double version below. A
						// reversed label range gives a negative span here.
						BigDecimal labelRange = new BigDecimal(Common
								.log10(_currencyLabelEndValue.doubleValue())
								- Common.log10(_currencyLabelStartValue
										.doubleValue()));
						BigDecimal labelLog10ExpStepValue = new BigDecimal(
								Common.log10(_currencyLabelExponentStep
										.doubleValue()));

						if (_currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1) {
							BigDecimal majorRange = new BigDecimal(
									Common.log10(_currencyMajorTickMarkEndValue
											.doubleValue())
											- Common
													.log10(_currencyMajorTickMarkStartValue
															.doubleValue()));
							BigDecimal majorTickMarkLog10ExpStepValue = new BigDecimal(
									Common
											.log10(_currencyMajorTickMarkExponentStep
													.doubleValue()));
							// Compared in decades: labels from 1 to 1000 span log10 3, so a major
							// exponent step of 10000 (log10 4) is too large. The major and label
							// exponent steps are then reset together and the label check below is
							// skipped.
							if (ComparePrecision
									.reallyGreaterDecimal(
											majorTickMarkLog10ExpStepValue,
											majorRange,
											majorTickMarkLog10ExpStepValue)) {
								// major exponent step too large: recompute it
								// together with the label exponent step
								BigDecimal tempStep = niceFloorStep(_currencyLog10End
										.subtract(_currencyLog10Start).abs());
								// The exponent step is built from this rounded integer when
								// niceFloorStep gives a whole number of decades, so 10^iStep is
								// exact. If it gives 2, iStep is 2 and the step is 1 moved two
								// places right, i.e. 100. Other values fall back to Math.pow, and
								// new BigDecimal keeps that double's full binary expansion.
								int iStep = tempStep.setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();

								// The tolerance of 1.0 is passed as the precision argument when
								// deciding whether tempStep is a whole number.
								if (ComparePrecision.reallyIdentical(tempStep
										.doubleValue(), iStep, 1.0)) {
									_currencyLabelExponentStep = BigDecimal
											.valueOf(1)
											.movePointRight(iStep);
								} else {
									_currencyLabelExponentStep = new BigDecimal(
											Math.pow(10, tempStep.doubleValue()));
								}
								// The major exponent step is made the same as the new label
								// exponent step. It is written to the field directly, without
								// checking the attribute's source mode.
								_currencyMajorTickMarkExponentStep = _currencyLabelExponentStep;
								return false;
							}
						}
						// Reached only when the major pattern is not PATTERN_1 or its exponent
						// step fits. Only the label exponent step is reset here, and the major
						// exponent step keeps its value.
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreaterDecimal(
									labelLog10ExpStepValue, labelRange,
									labelLog10ExpStepValue)) {
								BigDecimal tempStep = niceFloorStep(_currencyLog10End
										.subtract(_currencyLog10Start).abs());
								int iStep = tempStep.setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();

								if (ComparePrecision.reallyIdentical(tempStep
										.doubleValue(), iStep, 1.0)) {
									_currencyLabelExponentStep = BigDecimal
											.valueOf(1)
											.movePointRight(iStep);
								} else {
									_currencyLabelExponentStep = new BigDecimal(
											Math.pow(10, tempStep.doubleValue()));
								}
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						double labelRange = Math.abs(Common
								.log10(_labelEndValue)
								- Common.log10(_labelStartValue));
						double labelLog10ExpStepValue = Common
								.log10(_labelExponentStep);

						if (_majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1) {
							double majorRange = Math.abs(Common
									.log10(_majorTickMarkEndValue)
									- Common.log10(_majorTickMarkStartValue));
							double majorTickMarkLog10ExpStepValue = Common
									.log10(_majorTickMarkExponentStep);
							if (ComparePrecision.reallyGreater(
									majorTickMarkLog10ExpStepValue, majorRange,
									majorTickMarkLog10ExpStepValue)) {
								// major exponent step too large: recompute it
								// together with the label exponent step
								_labelExponentStep = Math.pow(10,
										niceFloorStep(Math.abs(_log10End
												- _log10Start)));
								_majorTickMarkExponentStep = _labelExponentStep;
								return false;
							}
						}
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
							if (ComparePrecision.reallyGreater(
									labelLog10ExpStepValue, labelRange,
									labelLog10ExpStepValue)) {
								_labelExponentStep = Math.pow(10,
										niceFloorStep(Math.abs(_log10End
												- _log10Start)));
								return false;
							} else {
								return true;
							}
						} else {
							return true;
						}
					}
				} else {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// For patterns other than PATTERN_1 no step is checked. A locally set
						// label pattern makes the steps invalid. Otherwise coarse resolution also
						// needs the major pattern to be unset.
						if (_currencyLabelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							return false;
						} else {
							if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
								if (_currencyMajorTickMarkLog10Pattern
										.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
									return true;
								} else {
									return false;
								}
							} else {
								return true;
							}
						}
					} else {
						if (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							return false;
						} else {
							if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
								if (_majorTickMarkLog10Pattern
										.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
									return true;
								} else {
									return false;
								}
							} else {
								return true;
							}
						}
					}
				}
			}
		}
	}

}
