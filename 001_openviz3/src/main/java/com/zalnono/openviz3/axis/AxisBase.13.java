package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {

	/**
	 * The mapping in this file sends _axleStart to 0 and _axleEnd to _transformedXEnd;
	 * _transformedXStart is only compared against.
	 */
	protected double _transformedXStart, _transformedXEnd;
	protected double _axleStart, _axleEnd;

	protected AttributeEnum _majorTickMarkBaseLayout;
	protected AttributeEnum _majorTickMarkStepOption;
	/**
	 * Only the first _majorTickMarkDataCount entries are read. getValue2 gives the position used,
	 * and isShared entries are the reference ticks the searches look for.
	 */
	protected MajorTickMarkData _majorTickMarkData[];
	protected int _majorTickMarkDataCount;

	protected AttributeEnum _minorTickMarkStepLayout;
	protected MinorTickMarkData _minorTickMarkData[];
	protected int _minorTickMarkDataCount;
	/**
	 * Only the magnitude is used; the direction comes from the range being filled.
	 */
	protected double _minorTickMarkStep;
	protected AttributeEnum _minorTickMarkRange;
	/**
	 * The number of minor ticks per gap in the divided modes.
	 */
	protected AttributeInt _minorTickMarkFrequency;

	/**
	 * Appends MinorTickMarkData entries (first value, count, step) after the existing
	 * _minorTickMarkDataCount entries, and does not reset that count. The order is the run before
	 * the reference tick (extended range only), one run per gap between major ticks, then the run
	 * after the last one (extended range only). Existing array elements are overwritten, not
	 * created, so the array must already hold objects with room for up to _majorTickMarkDataCount
	 * + 1 new entries. Every listed layout reads _majorTickMarkData[0].
	 */
	protected final void createMinorTickMarkValues() {
		// This routine looks at the ticks already added, finds ranges, checks the scheme
		// and then generates the minor tick mark data.
		// The minor tick marks can range between major tick marks or
		// outside the range start, end of the axle (if the options say so).

		int indexTickFromStart = 0;

		// with an extended range, first add the minor ticks in front of the first reference tick
		if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED) {

			double referenceTickPos = 0;
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				indexTickFromStart = 0;
				int i = 0;
				// look for the first (from start) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				// If no shared tick exists, the search stops at the last entry, so that entry
				// becomes the reference.
				referenceTickPos = _majorTickMarkData[i].getValue2();
			} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				// These layouts pass the first shared tick and take the next one as reference;
				// indexTickFromStart 1 records that a shared tick lies before it.
				indexTickFromStart = 1;
				int i = 0;
				// look for the first (from start) major tick which is a reference tick
				// then find the second one else there won't be a range.
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				i++;
				while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
					i++;
				referenceTickPos = _majorTickMarkData[i].getValue2();
			}

			// START_LIMIT, START_LIMIT_END_LIMIT, START_LIMIT_END_REFERENCE and
			// START_LIMIT_END_REFERENCE_END_LIMIT are missing here, so they get no leading run.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				int numberOfExtraTicks = 0;
				double firstTickPos = (double) 0;
				double stepOfTicks = (double) 0;

				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// In NUMBER mode major tick values are compared with _transformedXStart
					// directly. Example: start 0, reference 10, frequency 4 gives step 2 and ticks
					// at 2, 4, 6, 8.
					if (referenceTickPos > _transformedXStart) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (referenceTickPos - _transformedXStart)
								/ (numberOfExtraTicks + 1);
						firstTickPos = _transformedXStart + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// map the reference tick onto the transformed axle
					firstTickPos = _transformedXEnd
							* (this.axleFunction(referenceTickPos) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));

					// firstTickPos first holds the mapped reference and is then replaced by the
					// first tick. Entries from this branch are in transformed positions, while the
					// STEP and NUMBER_STEP branches store axle values.
					if (firstTickPos > _transformedXStart) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (firstTickPos - _transformedXStart)
								/ (numberOfExtraTicks + 1);
						firstTickPos = _transformedXStart + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
								|| _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {
					// Nothing is added when the reference equals the axle start.
					stepOfTicks = Math.abs(_minorTickMarkStep);
					double rangeWidth = _axleStart - referenceTickPos;
					if (_axleStart < referenceTickPos) {
						// rangeWidth is negative here, so signedTicks counts steps back from the
						// reference. Subtracting 5% of a step before truncating toward zero still
						// counts a tick up to 0.05 steps before the axle start. Example: start 0,
						// reference 10, step 3 gives -3.38, so -3, and the ticks fall at 1, 4, 7.
						int signedTicks = (int) (rangeWidth / stepOfTicks - 5.0E-2);
						// When a shared tick lies before the reference (indexTickFromStart is 1),
						// a first minor tick at or within 5% of a step of the axle start is
						// dropped so it does not sit on that major tick.
						if (signedTicks <= -1 && indexTickFromStart != 0 && referenceTickPos + signedTicks * stepOfTicks <= _axleStart + stepOfTicks * 5.0E-2)
							signedTicks += 1;
						firstTickPos = referenceTickPos + signedTicks * stepOfTicks;
						numberOfExtraTicks = Math.abs(signedTicks);
					} else if (_axleStart > referenceTickPos) {
						numberOfExtraTicks = (int) (rangeWidth / stepOfTicks + 5.0E-2);
						if (numberOfExtraTicks >= -1 && indexTickFromStart != 0 && referenceTickPos + numberOfExtraTicks * stepOfTicks >= _axleStart - stepOfTicks * 5.0E-2)
							numberOfExtraTicks += 1;
						// The first tick is the one farthest from the reference; negating the step
						// makes the run walk back toward it.
						firstTickPos = referenceTickPos + numberOfExtraTicks * stepOfTicks;
						stepOfTicks = -stepOfTicks;
					}

				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) {
					if (_axleStart != referenceTickPos) {
						// a valid gap exists.
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						// The gap is divided from the reference side. Example: start 0, reference
						// 10, frequency 4 gives step -2 and first tick 2. After negation the run
						// is 2, 4, 6, 8, the same ticks the NUMBER case would give.
						stepOfTicks = (_axleStart - referenceTickPos) / (numberOfExtraTicks + 1);
						firstTickPos = referenceTickPos + numberOfExtraTicks * stepOfTicks;
						stepOfTicks = -stepOfTicks;
					}
				}

				// Only a positive count is stored. A frequency of 0 or less, or an empty range,
				// adds no entry.
				if (numberOfExtraTicks > 0) {
					// add these to the _minorTickMarkData array
					_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
					_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
					_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
					_minorTickMarkDataCount++;
				}
			}
		}

		// Now look from the start and fill up the major tick mark ticks
		// Look for the start and end major tick marks
		// and then traverse between them from left to right
		int startMajorTickIndex = 0, endMajorTickIndex = 0;

		if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			// i is one past the first shared tick, and the loop below starts at i - 1, so the
			// first gap begins at that shared tick.
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 1;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			// Layouts ending in END_LIMIT start the backward search one entry early, so the last
			// major tick never ends the gap runs.
			i = _majorTickMarkDataCount - 2;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT
				|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			// These layouts pass the first shared tick and start from the next one.
			i++;
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 1;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
			int i = 0;
			// look for the first (from start) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
				i++;
			i++;
			startMajorTickIndex = i;
			i = _majorTickMarkDataCount - 2;
			// look for the first (from end) major tick which is a reference tick
			while (!_majorTickMarkData[i].isShared() && i > 0)
				i--;
			endMajorTickIndex = i;
		}

		// After the start and end tick have been set,
		// traverse between them and add the minor tick
		// marks to the minor tick mark array
		double firstTickPos = 0;
		double stepOfTicks = 0;
		int numberOfExtraTicks = 0;
		double startRange = 0, endRange = 0;
		// Fills the gaps [i, i + 1] up to endMajorTickIndex. When startMajorTickIndex - 1 is not
		// below endMajorTickIndex, no gap is filled.
		for (int i = startMajorTickIndex - 1; i < endMajorTickIndex; i++) {
			startRange = _majorTickMarkData[i].getValue2();
			endRange = _majorTickMarkData[i + 1].getValue2();
			// Reset per gap so a skipped gap adds nothing; the stale step and first value are then
			// not stored.
			numberOfExtraTicks = 0;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
				if (endRange > startRange) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endRange - startRange) / (numberOfExtraTicks + 1);
					firstTickPos = startRange + stepOfTicks;
				}
			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {

				// This maps _axleStart to 0 and _axleEnd to _transformedXEnd through axleFunction.
				// With axleFunction giving 0 at start, 100 at end and 25 at startRange, and
				// _transformedXEnd 400, startTemp is 100. axleFunction must differ at the two axle
				// ends, or this divides by zero.
				double startTemp = _transformedXEnd
						* (this.axleFunction(startRange) - this.axleFunction(_axleStart))
						/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
				double endTemp = _transformedXEnd
						* (this.axleFunction(endRange) - this.axleFunction(_axleStart))
						/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
				if (endTemp > startTemp) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endTemp - startTemp) / (numberOfExtraTicks + 1);
					firstTickPos = startTemp + stepOfTicks;
				}

			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP) {
				stepOfTicks = Math.abs(_minorTickMarkStep);
				if (startRange < endRange) {
					// The 5% bias keeps a span of whole steps from truncating one short through
					// rounding; 9.999 / 2.5 + 0.05 still gives 4.
					numberOfExtraTicks = (int) ((endRange - startRange) / stepOfTicks + 5.0E-2);
				} else if (startRange > endRange) {
					numberOfExtraTicks = Math.abs((int) ((endRange - startRange) / stepOfTicks - 5.0E-2));
					// A descending gap is walked with a negative step.
					stepOfTicks = -stepOfTicks;
				}
				firstTickPos = startRange + stepOfTicks;

				// A last tick at or within 5% of a step of endRange would coincide with the next
				// major tick, so it is dropped. Example: 0 to 10 with step 2.5 gives 4, and 0 + 4
				// * 2.5 = 10 reaches 9.875, so 3 ticks remain at 2.5, 5 and 7.5.
				if (numberOfExtraTicks > 0) {
					if (startRange > endRange) {
						if (startRange + numberOfExtraTicks * stepOfTicks <= endRange - stepOfTicks * 5.0E-2)
							numberOfExtraTicks--;
					} else {
						if (startRange + numberOfExtraTicks * stepOfTicks >= endRange - stepOfTicks * 5.0E-2)
							numberOfExtraTicks--;
					}
				}
			} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
					&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout
							.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {

				// Between major ticks STEP_NUMBER_STEP divides each gap by the frequency, as
				// NUMBER_STEP does. Only the leading and trailing extended runs use the fixed step
				// for it.
				if (startRange != endRange) {
					numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
					stepOfTicks = (endRange - startRange) / (numberOfExtraTicks + 1);
					firstTickPos = startRange + stepOfTicks;
				}
			}

			if (numberOfExtraTicks > 0) {
				// add these to the _minorTickMarkData array
				_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
				_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
				_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
				_minorTickMarkDataCount++;
			}
		}

		// now if the tick mark range is extended, add the ticks behind the last
		// reference tick
		if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED) {
			double endextent = (double) 0;
			// Here the trailing run fills the gap between the shared tick found from the
			// second-last entry and the one found from the last entry, not up to the axle end.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
				indexTickFromStart = 1;
				int i = _majorTickMarkDataCount - 2;
				// look for the second (from end) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i > 0)
					i--;
				startRange = _majorTickMarkData[i].getValue2();
				i = _majorTickMarkDataCount - 1;
				// look for the first (from end) major tick which is a reference tick
				while (!_majorTickMarkData[i].isShared() && i > 0)
					i--;
				endextent = _majorTickMarkData[i].getValue2();
			} else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				// Other layouts run from the last major tick to the axle end: the transformed end
				// in NUMBER mode, the axle value otherwise.
				indexTickFromStart = 0;
				startRange = _majorTickMarkData[_majorTickMarkDataCount - 1].getValue2();
				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER) {
					endextent = _transformedXEnd;
				} else {
					endextent = _axleEnd;
				}
			}

			// END_LIMIT and START_LIMIT_END_LIMIT are in no list here, so they get no trailing
			// run.
			if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
					|| _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
				numberOfExtraTicks = 0;
				// calculate the number of extra ticks required to go outside the axle
				if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					if (endextent > startRange) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endextent - startRange) / (numberOfExtraTicks + 1);
						firstTickPos = startRange + stepOfTicks;
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER) {
					// map both ends of the range onto the transformed axle

					double startTemp = _transformedXEnd
							* (this.axleFunction(startRange) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
					double endTemp = _transformedXEnd
							* (this.axleFunction(endextent) - this.axleFunction(_axleStart))
							/ (this.axleFunction(_axleEnd) - this.axleFunction(_axleStart));
					if (endTemp > startTemp) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endTemp - startTemp) / (numberOfExtraTicks + 1);
						firstTickPos = startTemp + stepOfTicks;
					}

				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout
								.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP)) {
					stepOfTicks = Math.abs(_minorTickMarkStep);
					if (startRange < endextent) {
						numberOfExtraTicks = (int) ((endextent - startRange) / stepOfTicks + 5.0E-2);
					} else if (startRange > endextent) {
						numberOfExtraTicks = Math.abs((int) ((endextent - startRange)
								/ stepOfTicks - 5.0E-2));
						stepOfTicks = -stepOfTicks;
					}
					firstTickPos = startRange + stepOfTicks;

					// A tick landing on the end is dropped only when the run ends on a shared
					// major tick (indexTickFromStart is 1). When the run ends at the axle end, a
					// tick within 5% of a step of it is kept.
					if (numberOfExtraTicks > 0 && indexTickFromStart != 0) {
						if (startRange > endextent) {
							if (startRange + numberOfExtraTicks * stepOfTicks <= endextent - stepOfTicks * 5.0E-2)
								numberOfExtraTicks--;
						} else {
							if (startRange + numberOfExtraTicks * stepOfTicks >= endextent - stepOfTicks
									* 5.0E-2)
								numberOfExtraTicks--;
						}
					}
				} else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP
						&& _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) {
					if (startRange != endextent) {
						numberOfExtraTicks = _minorTickMarkFrequency.getValue().intValue();
						stepOfTicks = (endextent - startRange) / (numberOfExtraTicks + 1);
						firstTickPos = startRange + stepOfTicks;
					}
				}

				if (numberOfExtraTicks > 0) {
					// add these to the _minorTickMarkData array
					_minorTickMarkData[_minorTickMarkDataCount].setFirstValue(firstTickPos);
					_minorTickMarkData[_minorTickMarkDataCount].setNumber(numberOfExtraTicks);
					_minorTickMarkData[_minorTickMarkDataCount].setStep(stepOfTicks);
					_minorTickMarkDataCount++;
				}
			}
		}
	}

}
