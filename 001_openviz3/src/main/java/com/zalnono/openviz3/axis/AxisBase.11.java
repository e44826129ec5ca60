package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;

/**
 * This abstract scene node turns the axle range and the major tick mark settings into
 * _majorTickMarkData. Positions live in two spaces: _axleStart/_axleEnd with the STEP option and
 * the transformed start/end with NUMBER.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
	protected double _transformedXStart;
	protected double _transformedXEnd;
	protected double _axleStart;
	protected double _axleEnd;
	/**
	 * The first reference anchors the start-side layouts and the second anchors the end-side ones;
	 * both are read in axle coordinates.
	 */
	protected AttributeDouble _majorTickMarkNormalizedFirstReference;
	protected AttributeDouble _majorTickMarkNormalizedSecondReference;
	protected AttributeEnum _majorTickMarkBaseLayout;
	protected double _majorTickMarkBaseStep;
	protected AttributeEnum _majorTickMarkStepOption;
	protected int _majorTickMarkFrequency;
	protected MajorTickMarkData[] _majorTickMarkData;
	/**
	 * This is the number of valid entries in _majorTickMarkData. For every layout except
	 * USER_DEFINED, createMajorTickMarkValues sets it to the array length.
	 */
	protected int _majorTickMarkDataCount;

	/**
	 * Arrange the Tick mark according to the options specified for:
	 * BaseLayout, Base step and Frequency.
	 */
	protected void createMajorTickMarkValues()
	{
		//
		// Create the major tick mark values
		//
		double majorTickMarkStart = 0.0; // major tick mark start
		double majorTickMarkEnd = 0.0; // major tick mark end
		int majorTickMarkCount = 0; // number of ticks
		int majorTickMarkFrequency = 0; // number of steps
		// Starts from the base step. Every NUMBER branch replaces it with a step derived from the
		// tick count.
		double majorTickMarkStep = _majorTickMarkBaseStep; // the distance between ticks
		int firstAndLastTicksReserved = 0; // ticks added to the number of steps
		boolean ascending = false;
		boolean ascending2 = false;
		// Set when the stepped run ends short of majorTickMarkEnd and one extra tick is added for
		// that end.
		boolean overshoot= false;

		// The branch chain fixes start, end, step and count for each layout. USER_DEFINED matches
		// no branch, so those values stay zero.
		if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE)
		{
			int nFirstSteps, nLastSteps;

			if ( _axleStart > _axleEnd )
			{
				// On a descending axle the bias is mirrored: the start estimate is pushed up and
				// the end estimate down. Start 2.96 with reference 0 and step 1 gives (int)3.01 =
				// 3.
				nFirstSteps = (int) ((_axleStart - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				nLastSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = false;
				ascending2 = true;
			}
			else
			{
				// The int cast truncates toward zero, so the ±0.05 bias shifts each estimate by a
				// twentieth of a step. On an ascending axle with reference 0 and step 1, start
				// 0.97 gives (int)0.92 = 0 and end 2.96 gives (int)3.01 = 3. An end within a
				// twentieth of a step of a multiple therefore counts as reaching it.
				nFirstSteps = (int) ((_axleStart - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				nLastSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = true;
				ascending2 = false;
			}
			
			// Each raw estimate goes through nearestNumberOfSteps with its own limit and direction
			// flag. ascending and ascending2 are always opposite, one for each end of the axle.
			nFirstSteps = nearestNumberOfSteps(nFirstSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleStart, ascending);
			nLastSteps = nearestNumberOfSteps(nLastSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending2);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nFirstSteps * majorTickMarkStep;
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nLastSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nFirstSteps) + Math.abs(nLastSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT)
		{
			int nSteps;

			if ( _axleStart > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _axleStart, _axleEnd, ascending);

			majorTickMarkStart = _axleStart;
			majorTickMarkEnd = _axleStart + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 1; 
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT)
		{
			int nSteps;

			if ( _axleEnd > _axleStart )
			{
				nSteps = (int) ((_axleStart - _axleEnd) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleStart - _axleEnd) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _axleEnd, _axleStart, ascending);

			majorTickMarkStart = _axleEnd + nSteps * majorTickMarkStep;
			majorTickMarkEnd = _axleEnd;
			majorTickMarkCount = Math.abs(nSteps) + 1; 
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
			nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _axleStart )
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _axleStart, ascending);
			
			majorTickMarkStart = _majorTickMarkNormalizedSecondReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			majorTickMarkCount = Math.abs(nSteps) + 1;
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT)
		{
			firstAndLastTicksReserved = 1;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{
				// With NUMBER, _majorTickMarkFrequency is a tick count that includes both ends, so
				// there are one fewer intervals. A range of 0 to 10 with frequency 6 gives step 2
				// and ticks 0, 2, 4, 6, 8, 10. A frequency of 1 divides by zero in double
				// arithmetic and yields an infinite or NaN step, not an exception.
				majorTickMarkStep = Math.abs((_transformedXEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkStart = _transformedXStart;
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{			
				// This is plain truncation with no bias, so 2.5 steps gives 2. For STEP, the pass
				// after the layout chain recounts with the bias and decides whether the end needs
				// its own tick.
				int nSteps = (int) ((_axleEnd - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE)
		{
			firstAndLastTicksReserved = 1;

			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{
				// This maps the reference into the transformed range as its fraction of the axle
				// span measured through axleFunction, scaled by _transformedXEnd alone. If
				// axleFunction returned its argument, start 0, end 100, reference 25 and
				// transformed end 10 would give 2.5. Equal axleFunction values at both axle ends
				// divide by zero.
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
			
				majorTickMarkStep = Math.abs((majorTickMarkEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkStart = _transformedXStart;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT)
		{
			firstAndLastTicksReserved = 1; 
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((_transformedXEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE)
		{
			firstAndLastTicksReserved = 1;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));

				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));

				majorTickMarkStep = Math.abs((majorTickMarkEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 1; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedFirstReference.getValue().doubleValue() > _axleEnd )
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			// The extra 2 covers the limit tick, written at index 0 from _axleStart, and the
			// reference tick that starts the stepped run.
			nSteps = (int) nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedFirstReference.getValue().doubleValue(), _axleEnd, ascending);

			majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
			majorTickMarkEnd = _majorTickMarkNormalizedFirstReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)
		{
			int nSteps;

			if ( _majorTickMarkNormalizedSecondReference.getValue().doubleValue() > _axleStart )
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep - .05);
				ascending = true;
			}
			else
			{
				nSteps = (int) ((_axleStart - _majorTickMarkNormalizedSecondReference.getValue().doubleValue()) / majorTickMarkStep + .05);
				ascending = false;
			}
			nSteps = (int) nearestNumberOfSteps(nSteps, majorTickMarkStep, _majorTickMarkNormalizedSecondReference.getValue().doubleValue(), _axleStart, ascending);

			majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			majorTickMarkStart = _majorTickMarkNormalizedSecondReference.getValue().doubleValue() + nSteps * majorTickMarkStep;
			majorTickMarkCount = Math.abs(nSteps) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT)
		{
			// firstAndLastTicksReserved is how many ticks the count adds to the step count: 1 for
			// the two ends of the stepped run, plus one for each limit tick placed outside it. The
			// fill branches index up to count-1 and count-2, so this number and the fill must
			// agree.
			firstAndLastTicksReserved = 2;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
				  / (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((_transformedXEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 
				majorTickMarkEnd = _transformedXEnd;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_axleEnd - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _axleEnd;
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 2; // both ends have ticks
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT)
		{
			firstAndLastTicksReserved = 2;
			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{				
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((majorTickMarkEnd - _transformedXStart)
					/ (_majorTickMarkFrequency - 1)); 				
				majorTickMarkStart = _transformedXStart;
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _axleStart) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _axleStart;
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + 2; // both ends have ticks
		}
		else if ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) )
		{
			if ( _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT )
			  	firstAndLastTicksReserved = 3;
			else
				firstAndLastTicksReserved = 2;

 			if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
			{		
				majorTickMarkStart = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedFirstReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkEnd = _transformedXEnd * (axleFunction(_majorTickMarkNormalizedSecondReference.getValue().doubleValue()) - axleFunction(_axleStart)) 
					/ (axleFunction(_axleEnd) - axleFunction(_axleStart));
				majorTickMarkStep = Math.abs((majorTickMarkEnd - majorTickMarkStart)
					/ (_majorTickMarkFrequency - 1)); 				
				majorTickMarkFrequency = _majorTickMarkFrequency - 1;
			}
			else
			{
				int nSteps = (int) ((_majorTickMarkNormalizedSecondReference.getValue().doubleValue() - _majorTickMarkNormalizedFirstReference.getValue().doubleValue()) / majorTickMarkStep);
				majorTickMarkFrequency = nSteps;
				majorTickMarkStart = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
				majorTickMarkEnd = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
			}
			majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved; // both ends have ticks
		}

		// For multi-anchor STEP layouts the step count is recomputed with the bias.
		// nearestNumberOfSteps is consulted only when that result differs from the truncated
		// count, and the count is then rebuilt from firstAndLastTicksReserved.
		if ( ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) 
		  ) && (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) )
		{
			if ( majorTickMarkStart > majorTickMarkEnd )
			{
				// Start above end means a descending run: the quotient is negative and the bias is
				// subtracted, so it truncates away from zero.
				int nFreq = (int)((majorTickMarkEnd - majorTickMarkStart)/majorTickMarkStep - 0.05);
				if ( nFreq != majorTickMarkFrequency )
				{
					majorTickMarkFrequency = (int)nearestNumberOfSteps(nFreq, majorTickMarkStep, majorTickMarkStart, majorTickMarkEnd, true);
					majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved;
				}
			}
			else
			{
				int nFreq = (int)((majorTickMarkEnd - majorTickMarkStart)/majorTickMarkStep + 0.05);
				if ( nFreq != majorTickMarkFrequency )
				{
					majorTickMarkFrequency = (int)nearestNumberOfSteps(nFreq, majorTickMarkStep, majorTickMarkStart, majorTickMarkEnd, false);
					majorTickMarkCount = Math.abs(majorTickMarkFrequency) + firstAndLastTicksReserved;
				}
			}
			
			// If the last regular tick does not reach the end, the end gets an extra tick
			double last = majorTickMarkStart + majorTickMarkFrequency * majorTickMarkStep;
			// Worked example for START_LIMIT_END_LIMIT with STEP: start 0, end 2.5 and step 1 give
			// 2 steps, the biased recount (int)(2.5+0.05) is also 2, and the last regular tick 2
			// falls short of 2.5. The count then grows from 3 to 4, overshoot is set, and the fill
			// writes 0, 1, 2 and then 2.5 into the last slot.
			if ( majorTickMarkStart > majorTickMarkEnd )
			{
				if ( ComparePrecision.reallyGreater(last, majorTickMarkEnd, 1.0) )
				{
					majorTickMarkCount += 1;
					overshoot = true;
				}
			}
			else
			{
				if ( ComparePrecision.reallySmaller(last, majorTickMarkEnd, 1.0) )
				{
					majorTickMarkCount += 1;
					overshoot = true;
				}
			} 
		} 

		//
		// Allocate the major tick mark data
		//
		if (_majorTickMarkBaseLayout.getValue() != AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) 
		{
			// The count is zeroed before allocating. If the array size is negative,
			// NegativeArraySizeException leaves the count at zero instead of claiming entries.
			_majorTickMarkDataCount  = 0;
			// Every slot gets its own object because the fill code calls setValue2 on each index
			// without a null check.
			_majorTickMarkData = new MajorTickMarkData[majorTickMarkCount];				
			for (int ii=0; ii<majorTickMarkCount; ++ii)
  			_majorTickMarkData[ii] = new MajorTickMarkData();
			_majorTickMarkDataCount = majorTickMarkCount;
		}
	
		// The sign flip must come after the counting and overshoot checks, which divide by the
		// positive step. The fill below then walks from start toward end in either direction.
		if (majorTickMarkStart > majorTickMarkEnd)
			majorTickMarkStep = -majorTickMarkStep;

		// Fill the tick values according to the base layout.
		if ( (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) ||
			(_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) )
		{
			if ( overshoot == false )
			{
				for (int ii=0; ii<majorTickMarkCount; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
			}
			else
			{
				for (int ii=0; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				_majorTickMarkData[majorTickMarkCount-1].setValue2(majorTickMarkEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE)			
		{
			// Index 0 holds the axle start limit, so the stepped ticks from the reference begin at
			// index 1, hence ii-1.
			_majorTickMarkData[0].setValue2(_axleStart);
			for (int ii=1; ii<majorTickMarkCount; ++ii)
			{		
				double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
  			_majorTickMarkData[ii].setValue2(value);
			}
		}	
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE)
		{
			for (int ii=0; ii<majorTickMarkCount-1; ++ii)
			{		
				double value = majorTickMarkStart + ii*majorTickMarkStep;
  			_majorTickMarkData[ii].setValue2(value);
			}
			// The last slot is the axle end limit, and the stepped run from the reference fills
			// the slots before it.
			_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
			_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
		{
			if ( overshoot == false )
			{
				// The first slot must be in the same space as the stepped values: transformed
				// coordinates for NUMBER, axle coordinates for STEP.
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				for (int ii=1; ii<majorTickMarkCount; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
			}
			else
			{
				_majorTickMarkData[0].setValue2(_axleStart);
				for (int ii=1; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				_majorTickMarkData[majorTickMarkCount-1].setValue2(majorTickMarkEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
			_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
		{
			if ( overshoot == false )
			{
				for (int ii=0; ii<majorTickMarkCount-1; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_transformedXEnd);
				else
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
			else
			{
				_majorTickMarkData[0].setValue2(_axleStart);
				for (int ii=0; ii<majorTickMarkCount-2; ++ii)
				{
					double value = majorTickMarkStart + ii*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				// fill one before the last
				_majorTickMarkData[majorTickMarkCount-2].setValue2(majorTickMarkEnd);
				_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
		}
		else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
		{
			if ( overshoot == false )
			{
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				for (int ii=1; ii<majorTickMarkCount-1; ++ii)
				{		
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_transformedXEnd);
				else
					_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
			else
			{
				if ( _majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER )
					_majorTickMarkData[0].setValue2(_transformedXStart);
				else
					_majorTickMarkData[0].setValue2(_axleStart);

				// The loop stops two short of the end, leaving one slot for majorTickMarkEnd and
				// one for the axle end limit.
				for (int ii=1; ii<majorTickMarkCount-2; ++ii)
				{
					double value = majorTickMarkStart + (ii-1)*majorTickMarkStep;
	  			_majorTickMarkData[ii].setValue2(value);
				}
				// fill one before the last
				_majorTickMarkData[majorTickMarkCount-2].setValue2(majorTickMarkEnd);
				_majorTickMarkData[majorTickMarkCount-1].setValue2(_axleEnd);
			}
		} 
	}
}
