package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Abstract base for numeric axes. It keeps three parallel sets of axis limits: plain doubles,
 * BigDecimal currency values, and log10 values with their pattern index and decade. Each
 * setStartEndValues overload derives the major tick mark and label limits from one of these sets.
 */
public abstract class NumericAxisBase
	extends AxisBase
{
	/**
	 * Current value for start of the axis.
	 */
	protected double _start;

	/**
	 * Current value for end of the axis.
	 */
	protected double _end;

	/**
	 * Current currency value for start of the axis.
	 */
	protected BigDecimal _currencyStart;

	/**
	 * Current currency value for end of the axis.
	 */
	protected BigDecimal _currencyEnd;

	/**
	 * Internal current value for start of the axis in log10.
	 */
	protected double _log10Start;

	/**
	 * Internal current value for end of the axis in log10.
	 */
	protected double _log10End;

	/**
	 * Internal flag indicating whether the log axis is linear or not.
	 */
	protected boolean _linearLog;

	/**
	 * Current value for start of the axis including adjustments for the
	 * major tick mark layout.
	 */
	protected double _majorTickMarkStartValue;

	/**
	 * Current value for end of the axis including adjustments for the major
	 * tick mark layout.
	 */
	protected double _majorTickMarkEndValue;

	/**
	 * Current pattern index applied to the major tick mark's start value.
	 */
	protected int _majorTickMarkPatternIndex;

	/**
	 * Current decade factor applied to the major tick mark's start value.
	 */
	protected double _majorTickMarkDecade;

	/**
	 * Current pattern index applied to the major tick mark's end value.
	 */
	protected int _majorTickMarkPatternLastIndex;

	/**
	 * Current decade factor applied to the major tick mark's end value.
	 */
	protected double _majorTickMarkLastDecade;
	
	/**
	 * Current currency value for start of the major tick marks.
	 */
	protected BigDecimal _currencyMajorTickMarkStartValue;

	/**
	 * Current currency value for end of the major tick marks.
	 */
	protected BigDecimal _currencyMajorTickMarkEndValue;


	/**
	 * Current value for start of the labels.
	 */
	protected double _labelStartValue;

	/**
	 * Current value for end of the labels.
	 */
	protected double _labelEndValue;

	/**
	 * Current decade factor applied to the label's start value.
	 */
	protected double _labelDecade;
	
	/**
	 * Current pattern index applied to the label's start value.
	 */
	protected int _labelPatternIndex;

	/**
	 * Current currency value for start of the labels.
	 */
	protected BigDecimal _currencyLabelStartValue;

	/**
	 * Current currency value for end of the labels.
	 */
	protected BigDecimal _currencyLabelEndValue;

	/**
	 * Attribute storage for the major tick mark layout.
	 */
	protected AttributeEnum _majorTickMarkLayout;

	/**
	 * Attribute storage for the major tick mark log 10 pattern.
	 */
	protected AttributeEnum _majorTickMarkLog10Pattern;


	/**
	 * Attribute storage for the major tick mark log 10 reference.
	 */
	protected AttributeDouble _majorTickMarkLog10Reference;

	/**
	 * Attribute storage for the currency major tick mark layout.
	 */
	protected AttributeEnum _currencyMajorTickMarkLayout;
	
	   
	/**
	 * Attribute storage for the label log 10 pattern.
	 */
	protected AttributeEnum _labelLog10Pattern;
	

	/**
	 * Per-end result holder for evaluateLog10PatternSettings. The log overload creates a fresh
	 * instance for each end, so nothing carries over between the start and the end or between
	 * calls.
	 */
	private static class Log10PatternData
	{
		int patternIndex = 0;

		double decade = 1.0;

		double mantissaDivisor = 1.0;

		java.math.BigDecimal currencyStartValue = BigDecimal.valueOf( 1 );

		java.math.BigDecimal currencyDecade = BigDecimal.valueOf( 1 );

	}

	/**
	 * Computes the start and end values from the current start, end and major
	 * tick mark layout attributes and the given increment. The major tick mark
	 * start and end values are only updated when setMajor is true.
	 */
	protected final void setStartEndValues( double increment,
		boolean setMajor )
	{
		// These stay 0.0 when the layout matches none of the branches below, so both the labels
		// and the ticks then span 0..0.
		double apStart = 0.0;
		double apEnd = 0.0;

		if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}

			// A reference of 0.0 anchors the start to the grid of whole multiples of increment.
			apStart = ComparePrecision.nearestValueOf( _start, increment, 0.0,
				_start, _end, roundUp );
			// The rounded start is the reference here, so the end lands on the same grid as the
			// start.
			apEnd = ComparePrecision.nearestValueOf( _end, increment, apStart,
				_start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}
			apStart = ComparePrecision.nearestValueOf( _start, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _end, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT )
		{
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _start;
			// START_LIMIT keeps the start exact and snaps only the end, using a grid anchored on
			// the unrounded start.
			apEnd = ComparePrecision.nearestValueOf( _end, increment, _start,
				_start, _end, roundDown );
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT )
		{
			boolean roundUp;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			// END_LIMIT is the mirror case: the end is kept exact and the start snaps to a grid
			// anchored on the end.
			apStart = ComparePrecision.nearestValueOf( _start, increment, _end,
				_start, _end, roundUp );
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ) )
		{
			boolean roundDown;

			// Determine rounding
			if( _end > _start )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = ComparePrecision.nearestValueOf( _end, increment,
				_majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _start, _end, roundDown );
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) )
		{
			boolean roundUp;

			// Determine rounding
			if( _end > _start )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _start, increment,
				_majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _start, _end, roundUp );
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		else if( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT )
		{
			apStart = _start;
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _start;
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ) )
		{
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = _end;
		}
		else if( ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE )
			|| ( _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			apEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
		}
		// With setMajor false the tick limits keep their earlier values, but the label limits
		// below are still overwritten.
		if( setMajor )
		{
			_majorTickMarkStartValue = apStart;
			_majorTickMarkEndValue = apEnd;
		}

		// Label's start/end values are always equal to the computed values
		_labelStartValue = apStart;
		_labelEndValue = apEnd;

		// checks the start/end values for limits
		if( ( apStart > 1.7976931348623156E305 ) || ( apEnd > 1.7976931348623156E305 )
			|| ( apStart < -1.7976931348623156E305 )
			|| ( apEnd < -1.7976931348623156E305 ) )
		{
			String[] args =
			{
				Double.toString( apStart ), Double.toString( apEnd ),
				Double.toString( -1.7976931348623156E305 ),
				Double.toString( 1.7976931348623156E305 )
			};
			// Error 25 gets its arguments in this order: computed start, computed end, lower
			// bound, upper bound.
			throwAxisException( 25, args );
		}
	}

	/**
	 * Computes the currency start and end values from the current start, end
	 * and currency major tick mark layout attributes and the given increment.
	 * The currency major tick mark start and end values are only updated when
	 * setMajor is true.
	 */
	protected final void setStartEndValues( BigDecimal increment,
		boolean setMajor )
	{
		// These stay null when the layout matches none of the branches, and the null is then
		// stored in the currency label fields.
		BigDecimal apStart = null;
		BigDecimal apEnd = null;

		if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}

			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment, java.math.BigDecimal.valueOf( 0 ),
				_currencyStart, _currencyEnd, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment, apStart,
				_currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE )
		{
			boolean roundUp;
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
				roundDown = false;
			}
			else
			{
				roundUp = false;
				roundDown = true;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundUp );
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT )
		{
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = _currencyStart;
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment, _currencyStart,
				_currencyStart, _currencyEnd, roundDown );
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT )
		{
			boolean roundUp;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment, _currencyEnd,
				_currencyStart, _currencyEnd, roundUp );
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ) )
		{
			boolean roundDown;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundDown = false;
			}
			else
			{
				roundDown = true;
			}
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = ComparePrecision.nearestValueOf( _currencyEnd, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue(), _currencyStart, _currencyEnd, roundDown );
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ) )
		{
			boolean roundUp;

			// Determine rounding
			if( _currencyEnd.compareTo( _currencyStart ) > 0 )
			{
				roundUp = true;
			}
			else
			{
				roundUp = false;
			}
			apStart = ComparePrecision.nearestValueOf( _currencyStart, increment,
				(BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue(), _currencyStart, _currencyEnd, roundUp );
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		else if( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT )
		{
			apStart = _currencyStart;
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ) )
		{
			apStart = _currencyStart;
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ) )
		{
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = _currencyEnd;
		}
		else if( ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE )
			|| ( _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ) )
		{
			apStart = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
			apEnd = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
		}
		// There is no range check on the currency limits after this point.
		if( setMajor )
		{
			_currencyMajorTickMarkStartValue = apStart;
			_currencyMajorTickMarkEndValue = apEnd;
		}
	
		// Label's start/end values are always equal to the computed values
		_currencyLabelStartValue = apStart;
		_currencyLabelEndValue = apEnd;
	}

	
	/**
	 * Computes the start and end values for a log axis from the current start,
	 * end and log settings and the given increment. The major tick mark values
	 * are only updated when setMajor is true.
	 * 
	 * @param increment
	 *            the interval between gridlines, etc.
	 * @param type
	 *            the log10 pattern to apply.
	 */
	protected final void setStartEndValues( double increment,
		AxisLog10Enum type, boolean setMajor )
	{
		double dStartDecade = 1.0;
		double dEndDecade = 1.0;
		int iPatternIndex = 0;
		int iPatternLastIndex = 0;
		boolean roundUp;
		boolean roundDown;
		// 1 marks an increasing axis and selects NORMAL_LOG below. 0 marks a reversed or
		// zero-length axis and selects REVERSED_LOG.
		int iDirection;

		// determine rounding: upward or downward
		if( _end > _start )
		{
			roundUp = true;
			roundDown = false;
			iDirection = 1;
		}
		else
		{
			roundUp = false;
			roundDown = true;
			iDirection = 0;
		}

		double apStart;
		double apEnd;
		if( _linearLog )
		{
			double dStartReference;
			// If the major tick mark's reference is not set explicitly, then
			// derive it from the exponent of the start value.
			if( _majorTickMarkLog10Reference.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
			{
				dStartReference = Math.pow( 10.0,
					ComparePrecision.exponentOf( _start ) );
			}
			else
			{
				dStartReference = _majorTickMarkLog10Reference.getValue().doubleValue();
			}
			// When one increment is wider than the whole span, the limits are kept unrounded. For
			// example, increment 50 on 10..40 leaves 10 and 40.
			if( Math.abs( increment ) > Math.abs( this._end - this._start ) )
			{
				apStart = _start;
				apEnd = _end;
			}
			else
			{
				apStart = ComparePrecision.nearestValueOf( _start, increment,
					dStartReference, _start, _end, roundUp );
				apEnd = ComparePrecision.nearestValueOf( _end, increment,
					apStart, _start, _end, roundDown );
			}
		}
		else if( type != AxisLog10Enum.PATTERN_1 )
		{
			// Non-linear patterns other than PATTERN_1 take each limit from the evaluated mantissa
			// divisor, together with that end's pattern index and decade.
			Log10PatternData pLeft = new Log10PatternData();
			Log10PatternData pRight = new Log10PatternData();
			if( iDirection != 0 )
			{
				evaluateLog10PatternSettings( roundDown, _end, type,
					NORMAL_LOG, pRight );
				evaluateLog10PatternSettings( roundUp, _start, type,
					NORMAL_LOG, pLeft );
			}
			else
			{
				evaluateLog10PatternSettings( roundDown, _end, type,
					REVERSED_LOG, pRight );
				evaluateLog10PatternSettings( roundUp, _start, type,
					REVERSED_LOG, pLeft );
			}

			apStart = pLeft.mantissaDivisor;
			iPatternIndex = pLeft.patternIndex;
			dStartDecade = pLeft.decade;
			apEnd = pRight.mantissaDivisor;
			iPatternLastIndex = pRight.patternIndex;
			dEndDecade = pRight.decade;
		}
		else
		{
			// pattern 1 works on the log10 start/end values with a whole
			// number of decades as increment
			double dLog10Increment = (int)( Math.abs( Common.log10( increment ) ) + 0.5 );
			// Rounding happens in log space with a reference of 0, so the start lands on a whole
			// multiple of the decade step. Both limits are then raised back to powers of ten.
			double dLog10Start = ComparePrecision.nearestValueOf( _log10Start,
				dLog10Increment, 0.0, _log10Start, _log10End, roundUp );
			double dLog10End = ComparePrecision.nearestValueOf( _log10End,
				dLog10Increment, dLog10Start, _log10Start, _log10End, roundDown );
			apStart = Math.pow( 10.0, dLog10Start );
			apEnd = Math.pow( 10.0, dLog10End );
			// For PATTERN_1 the start decade is the start value itself and the pattern index is
			// always 0.
			dStartDecade = apStart;
			iPatternIndex = 0;
		}

		if( setMajor )
		{
			_majorTickMarkStartValue = apStart;
			_majorTickMarkEndValue = apEnd;
		}

		_labelStartValue = apStart;
		_labelEndValue = apEnd;

		// A linear log axis leaves the decade, pattern index and pattern attribute fields at their
		// earlier values.
		if( !_linearLog )
		{
			// set the major tick mark's attributes; the patterns are only
			// updated when not set explicitly
			if( setMajor )
			{
				if( _majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
				{
					// Writing with source mode UNSET keeps the pattern marked as not set
					// explicitly. The next call therefore overwrites it again, while an explicit
					// pattern is never replaced.
					_majorTickMarkLog10Pattern.setValue( type, AttributeSourceModeEnum.UNSET );
				}
				_majorTickMarkDecade = dStartDecade;
				_majorTickMarkPatternIndex = iPatternIndex;
				// PATTERN_1 computes no end decade or end pattern index, so the last-decade and
				// last-index fields keep their earlier values.
				if( type != AxisLog10Enum.PATTERN_1 )
				{
					_majorTickMarkLastDecade = dEndDecade;
					_majorTickMarkPatternLastIndex = iPatternLastIndex;
				}
			}
			if( _labelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
			{
				_labelLog10Pattern.setValue( type, AttributeSourceModeEnum.UNSET );
			}
			_labelDecade = dStartDecade;
			_labelPatternIndex = iPatternIndex;
		}

		// checks the start/end values for limits
		if( ( apStart > 1.7976931348623156E305 ) || ( apEnd > 1.7976931348623156E305 )
			|| ( apStart < -1.7976931348623156E305 )
			|| ( apEnd < -1.7976931348623156E305 ) )
		{
			String[] args =
			{
				Double.toString( apStart ), Double.toString( apEnd ),
				Double.toString( -1.7976931348623156E305 ),
				Double.toString( 1.7976931348623156E305 )
			};
			throwAxisException( 25, args );
		}
	}

}
