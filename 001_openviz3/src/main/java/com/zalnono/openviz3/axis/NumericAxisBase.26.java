package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Abstract axis base that holds a currency range and its major tick mark settings, and checks
 * those settings against the range. Start may be above end, so the checks treat the range as
 * either ascending or descending.
 */
public abstract class NumericAxisBase extends AxisBase {

	/**
	 * Either bound may be the larger one. Every check below first branches on whether start is at
	 * most end.
	 */
	protected BigDecimal _currencyStart;
	protected BigDecimal _currencyEnd;
	/**
	 * Only a layout whose local source mode is not UNSET is checked; otherwise both normalized
	 * references stay at zero.
	 */
	protected AttributeEnum _currencyMajorTickMarkLayout;
	protected AttributeObject _currencyMajorTickMarkFirstReference;
	protected AttributeObject _currencyMajorTickMarkSecondReference;
	/**
	 * Checked only when set locally; its zero test uses the range width, the absolute value of
	 * start minus end, as the tolerance argument.
	 */
	protected AttributeObject _currencyMajorTickMarkStep;

	/*
	 * Checks the linear currency tick step and the major tick mark reference
	 * positions against the currency range, and fills in the normalized references.
	 */
	protected void validateLinearCurrencyStyle() {

		/* check this only if the user has specifically set a tick step */
		if (_currencyMajorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// throw exception if the tick step is equal to zero (tolerance compare)
			if (ComparePrecision.reallyIdenticalDecimal((BigDecimal) _currencyMajorTickMarkStep.getValue(), BigDecimal
					.valueOf(0), (_currencyStart.subtract(_currencyEnd)).abs()))
				throwAxisException(27, _currencyMajorTickMarkStep.getValue()
						.toString());
		}

		// Both normalized references are reset to zero with UNSET on every call, so a layout that
		// uses one reference leaves the other at zero. A layout value that matches no branch below
		// leaves both at zero.
		_currencyMajorTickMarkNormalizedFirstReference.setValue(BigDecimal.valueOf(0), AttributeSourceModeEnum.UNSET);
		_currencyMajorTickMarkNormalizedSecondReference.setValue(BigDecimal.valueOf(0), AttributeSourceModeEnum.UNSET);

		// An UNSET layout skips every reference check, even if references were set.
		if (_currencyMajorTickMarkLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			// Either order of start and end is allowed here, because the check is against min and
			// max. With start 100 and end 0, a first reference of 0 or 100 passes.
			if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE
					|| _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE) {
				// If FirstReference was not set, throw axis exception
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// The normalized copy takes the reference's own local source mode, not a fixed
					// mode.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					BigDecimal min = _currencyStart.min(_currencyEnd);
					BigDecimal max = _currencyStart.max(_currencyEnd);

					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(min) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(max) > 0)
						throwAxisException(17, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
				}
			}
			// If SecondReference was not set, throw axis exception
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE) {
				// Same inclusive range rule as the first-reference case, applied to the second
				// reference, with code 18 for out-of-range.
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(16,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					BigDecimal min = _currencyStart.min(_currencyEnd);
					BigDecimal max = _currencyStart.max(_currencyEnd);

					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(min) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(max) > 0)
						throwAxisException(18, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(16,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// Start is a limit in this layout, so the second reference may equal end but
					// not start. Ascending 0 to 100 accepts 100 and rejects 0. If start equals
					// end, no value passes and code 18 is always raised.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) > 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be below start and at or above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) < 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// End is a limit here, so the first reference may equal start but not end.
					// Ascending 0 to 100 accepts 0 and rejects 100.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) < 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be at or below start and above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) > 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||

			_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {

			/*
			 * these layouts require both the first and the second major tick mark
			 * references, and they must be different from each other
			 */

				// Checked in this order so that a missing FirstReference is reported first.
				// If FirstReference was not set, throw axis exception
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
							_currencyMajorTickMarkFirstReference.getName());

				// The first reference is copied even when code 15 was raised, because this branch
				// has no else.
				_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference.getValue(),
						_currencyMajorTickMarkFirstReference.getLocalSourceMode());

				// If SecondReference was not set, throw axis exception
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(16,
							_currencyMajorTickMarkSecondReference.getName());

				_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
						.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

				// tolerance compare
				if (ComparePrecision.reallyIdenticalDecimal(
						(java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue(),
						(java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue(), BigDecimal
								.valueOf(1))) {
					// The references must not be identical; the tolerance argument of 1 is fixed
					// rather than scaled to the range.
					throwAxisException(19,
							_currencyMajorTickMarkNormalizedFirstReference.getValue().toString(),
							_currencyMajorTickMarkNormalizedSecondReference.getValue().toString());
				}
				// tolerance compare
				if (_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
						&&
						// Do not throw if START_REFERENCE_END_REFERENCE_END_LIMIT
						_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
						&& ComparePrecision.reallyIdenticalDecimal( _currencyStart, 
							(java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue(),
							BigDecimal.valueOf(1)))
					throwAxisException(20, _currencyStart.toString(),
							_currencyMajorTickMarkNormalizedFirstReference.getValue().toString());

				// tolerance compare
				if (_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE
						&&
						// Do not throw if START_LIMIT_START_REFERENCE_END_REFERENCE
						_currencyMajorTickMarkLayout.getValue() != AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
						&& ComparePrecision.reallyIdenticalDecimal(_currencyEnd, 
							(java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue(),
							BigDecimal.valueOf(1)))
					throwAxisException(21, _currencyEnd.toString(),
							_currencyMajorTickMarkNormalizedSecondReference.getValue().toString());

				// make sure the First & SecondReference lie between the start and the end
				if (_currencyStart.compareTo(_currencyEnd) <= 0) {
					// Both references must lie inside the range, including its ends. The start and
					// end equality tests above apply only to layouts that name the matching limit.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(_currencyStart) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(_currencyEnd) > 0)
						throwAxisException(17, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(_currencyStart) < 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(_currencyEnd) > 0)
						throwAxisException(18, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });

					// In an ascending range the first reference must not exceed the second (code
					// 22). Equal values were already rejected by code 19.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
									.getValue()) > 0)
						throwAxisException(22,
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(),
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString());
				} else {
					// Descending range: each reference must lie between end and start, inclusive.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo(_currencyStart) > 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
									.compareTo(_currencyEnd) < 0)
						throwAxisException(17, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
							.compareTo(_currencyStart) > 0
							|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
									.compareTo(_currencyEnd) < 0)
						throwAxisException(18, new String[] {
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString(), _currencyStart.toString(), _currencyEnd.toString() });

					// In a descending range the first reference must not be below the second (code
					// 23), so the references follow the direction of the axis.
					if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
							.compareTo((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference
									.getValue()) < 0)
						throwAxisException(23,
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.toString(),
								((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.toString());
				}

			} // End if (START_REFERENCE_END_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// Start is a limit here. Ascending 0 to 100 accepts a first reference in (0,
					// 100] and rejects 0 itself.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) > 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be below start and at or above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) < 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_START_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(16,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// End is a limit here. Ascending 0 to 100 accepts a second reference in [0,
					// 100) and rejects 100.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) < 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be at or below start and above
						// end.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) > 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (END_LIMIT_END_REFERENCE)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkFirstReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(15,
							_currencyMajorTickMarkFirstReference.getName());
				else {
					// Both ends are limits here, so the first reference must lie strictly inside
					// the range. With 0 to 100, neither 0 nor 100 is accepted. When start equals
					// end, every value fails.
					_currencyMajorTickMarkNormalizedFirstReference.setValue(_currencyMajorTickMarkFirstReference
							.getValue(), _currencyMajorTickMarkFirstReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be strictly between end and start.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(17, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedFirstReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_START_REFERENCE_END_LIMIT)
			else if (_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
				if (_currencyMajorTickMarkSecondReference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					throwAxisException(16,
							_currencyMajorTickMarkSecondReference.getName());
				else {
					// Both ends are limits here, so the second reference must lie strictly inside
					// the range. With start equal to end, every value fails with code 18.
					_currencyMajorTickMarkNormalizedSecondReference.setValue(_currencyMajorTickMarkSecondReference
							.getValue(), _currencyMajorTickMarkSecondReference.getLocalSourceMode());

					if (_currencyStart.compareTo(_currencyEnd) <= 0) {
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) <= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) >= 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					} else {
						// Descending mirror: the reference must be strictly between end and start.
						if (((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
								.compareTo(_currencyStart) >= 0
								|| ((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
										.compareTo(_currencyEnd) <= 0)
							throwAxisException(18, new String[] {
									((java.math.BigDecimal) _currencyMajorTickMarkNormalizedSecondReference.getValue())
											.toString(), _currencyStart.toString(), _currencyEnd.toString() });
					}
				}
			} // End if (START_LIMIT_END_REFERENCE_END_LIMIT)

		} // End if (_currencyMajorTickMarkLayout.getLocalSourceMode() !=
			// AttributeSourceModeEnum.UNSET)

	}

}
