package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;

/**
 * This class holds the shared validation of tick mark references for numeric axes, checked against
 * the _start and _end range.
 */
public abstract class NumericAxisBase extends AxisBase {

	// attributes
	protected AttributeEnum _majorTickMarkLayout;
	/**
	 * The first reference is read by layouts that name a start reference. The second reference is
	 * read by layouts that name an end reference.
	 */
	protected AttributeDouble _majorTickMarkFirstReference;
	protected AttributeDouble _majorTickMarkSecondReference;
	protected AttributeDouble _majorTickMarkStep;
	
	
	/**
	 * _start and _end may come in either order. Each range check below has a branch for _start >
	 * _end, which is a reversed axis. When they are equal, the ascending branch is taken.
	 */
	protected double _start;
	protected double _end;

	/**
	 * If the axis is linear, check data and attributes for errors and inconsistencies.
	 */
	protected void validateLinearStyle() {

		//verify major tick mark step is valid
		if (_majorTickMarkStep.getLocalSourceMode() != 
			AttributeSourceModeEnum.UNSET &&
			ComparePrecision.reallyIdentical(_majorTickMarkStep.getValue().doubleValue(), 0.0,
				Math.abs(_start - _end))) {
			// The step is checked only when it is set locally. The axis span is passed as the
			// third argument; for example, start 0 and end 10 pass 10.
			throwAxisException(
				27,
				Double.toString(_majorTickMarkStep.getValue().doubleValue())
			);
		}
		
		//reset the normalized references before validating them
		_majorTickMarkNormalizedFirstReference.setValue(new Double(0), 
			AttributeSourceModeEnum.UNSET);
		// Both normalized references are reset to 0 and UNSET before any layout branch runs, so
		// values from an earlier call do not linger. A layout that uses one reference leaves the
		// other UNSET; for example, END_REFERENCE leaves the normalized first reference UNSET.
		_majorTickMarkNormalizedSecondReference.setValue(new Double(0), 
			AttributeSourceModeEnum.UNSET);
		
		// When the layout is not set locally, only the step check and the reset above take effect.
		if(_majorTickMarkLayout.getLocalSourceMode() != 
			AttributeSourceModeEnum.UNSET) {
							
			
			if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE || 
				_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.ANY_REFERENCE) {
					
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(15,
						_majorTickMarkFirstReference.getName());
				} else {
					
					// The normalized value takes both the value and the local source mode of the
					// user attribute. This way it mirrors whether that attribute was set.
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					
					// This range is inclusive and does not depend on direction. With start 10 and
					// end 0, both 0 and 10 are accepted. ANY_REFERENCE shares this branch and uses
					// only the first reference.
					double startMin = Math.min(_start, _end);
					double startMax = Math.max(_start, _end);
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < startMin
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > startMax) {
						throwAxisException(
							17, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
				}
				
			} else if (_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.END_REFERENCE) {
				
				
				if (_majorTickMarkSecondReference.getLocalSourceMode() == 
					AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						16,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					double endMin = Math.min(_start, _end);
					double endMax = Math.max(_start, _end);
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < endMin
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > endMax) {
						throwAxisException(
							18, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE) {
					
				if(_majorTickMarkSecondReference.getLocalSourceMode() == 
					AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						16,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					
					// The second reference may sit on the end but not on the start. With start 0
					// and end 10, 0 is rejected and 10 is accepted. With start 10 and end 0, 10 is
					// rejected and 0 is accepted.
					if(_start <= _end) {
						//second reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _end) {
							
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//second reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _end) {
							
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT) {
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(15,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					// The first reference may sit on the start but not on the end. With start 0
					// and end 10, 0 is accepted and 10 is rejected. The reversed branch mirrors
					// this.
					if(_start <= _end) {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _start
							||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _end) {
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _start
							||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
				_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {	
					
				// These four layouts need both references. The checks run in this order: first
				// set, second set, references distinct, start and end coincidence for limit
				// layouts, range, then ordering.
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
						_majorTickMarkFirstReference.getName());
				_majorTickMarkNormalizedFirstReference.setValue(
					new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
					_majorTickMarkFirstReference.getLocalSourceMode());
						
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(
						16,
						_majorTickMarkSecondReference.getName()
					);
				_majorTickMarkNormalizedSecondReference.setValue(
					new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
					_majorTickMarkSecondReference.getLocalSourceMode());

				//test for references not being the same value in data space
				if (ComparePrecision.reallyIdentical(_majorTickMarkNormalizedSecondReference.getValue().doubleValue(),
					_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), 1.0)) {
					// The references are compared with 1.0 as the third argument, whereas the step
					// check passes the axis span.
					throwAxisException(
						19,
						Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
						Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
				}

				// The start-coincidence check applies to the two layouts that begin with
				// START_LIMIT.
				if(_majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
					&& _majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) {
					//first reference must not coincide with start
					if (ComparePrecision.reallyIdentical(_start,
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), 1.0)) {
						throwAxisException(
							20,
							Double.toString(_start),
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()));
					}
				}
				// The end-coincidence check applies to the two layouts that end with END_LIMIT.
				if(_majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
					&& _majorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
					//second reference must not coincide with end
					if (ComparePrecision.reallyIdentical(_end,
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue(), 1.0)) {
						throwAxisException(
							21,
							Double.toString(_end),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				}

				// Both references are checked against an inclusive range. The first must not pass
				// the second in the axis direction. With start 10 and end 0, first 8 and second 2
				// pass, while first 2 and second 8 fail the ordering check.
				if(_start <= _end) {
					//first reference must be between start and end
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _start
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _end) {
						throwAxisException(
							17, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _start
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _end) {
						throwAxisException(
							18, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					//first reference should not be greater than second reference
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > 
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) {
						throwAxisException(
							22,
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				} else {
					//first reference must be between start and end
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _start
						||
						_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _end) {
						throwAxisException(
							17, new String[] {
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _start
						||
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _end) {
						throwAxisException(
							18, new String[] {
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
							Double.toString(_start),
							Double.toString(_end)
						});
					}
					//first reference should not be less than second reference
					if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < 
						_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) {
						throwAxisException(
							23,
							Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
							Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()));
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE) {
				// The first reference may sit on the end but not on the start. With start 0 and
				// end 10, 0 is rejected and 10 is accepted.
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(15,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					if(_start <= _end) {
						//first reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _end) {
							
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must not coincide with start and be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() < _end) {
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if(_majorTickMarkLayout.getValue() == 
				AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) {
					
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						16,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					
					// The second reference may sit on the start but not on the end. With start 0
					// and end 10, 0 is accepted and 10 is rejected. With start 10 and end 0, 10 is
					// accepted and 0 is rejected.
					if(_start <= _end) {
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() < _start
							||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _end) {
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _start
							||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if (_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
				if (_majorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(15,
						_majorTickMarkFirstReference.getName());
				} else {
					_majorTickMarkNormalizedFirstReference.setValue(
						new Double(_majorTickMarkFirstReference.getValue().doubleValue()),
						_majorTickMarkFirstReference.getLocalSourceMode());
					
					// The first reference must lie strictly inside the axis, excluding both ends.
					// With start 0 and end 10, 5 passes while 0 and 10 are rejected. If _start
					// equals _end, every value is rejected.
					if(_start <= _end) {
						//first reference must be between start and end in data space
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _end) {
							
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//first reference must be between start and end
						if(_majorTickMarkNormalizedFirstReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedFirstReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								17, new String[] {
								Double.toString(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} else if (_majorTickMarkLayout.getValue() ==
				AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
				if (_majorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
					throwAxisException(
						16,
						_majorTickMarkSecondReference.getName()
					);
				} else {
					_majorTickMarkNormalizedSecondReference.setValue(
						new Double(_majorTickMarkSecondReference.getValue().doubleValue()),
						_majorTickMarkSecondReference.getLocalSourceMode());
					
					// The second reference must lie strictly inside the axis, excluding both ends.
					// With start 0 and end 10, 5 passes while 0 and 10 are rejected. If _start
					// equals _end, every value is rejected.
					if(_start <= _end) {
						//second reference must be between start and end in data space
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _end) {
							
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					} else {
						//second reference must be between start and end
						if(_majorTickMarkNormalizedSecondReference.getValue().doubleValue() >= _start ||
							_majorTickMarkNormalizedSecondReference.getValue().doubleValue() <= _end) {
							throwAxisException(
								18, new String[] {
								Double.toString(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()),
								Double.toString(_start),
								Double.toString(_end)
							});
						}
					}
				}
			} 
			
		} 
	}
	
}
