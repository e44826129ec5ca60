package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Base class for numeric axes.
 * <p>
 * @see AxisTypeEnum
 * @see AxisLog10Enum
 * @see AxisScaleResolutionEnum
 * @see AxisCoordinateEnum
 */
public abstract class NumericAxisBase extends AxisBase
{
	/**
	 *  major axis scaling type 
	 */
	protected AxisTypeEnum _type;
	/**
	 *  linear-log axis scaling type
	 */
	protected boolean _linearLog;  

	/**
	 *  multiplier index (1-based) for increasing the major tick mark step 
	 */
	protected int _majorTickMarkIncrementIndex;
	/**
	 *  major tick mark exponent step, used with PATTERN_1 
	 */
	protected double _majorTickMarkExponentStep;
	/**
	 *  major tick mark exponent step for the Currency coordinate, used with PATTERN_1
	 */
	protected BigDecimal _currencyMajorTickMarkExponentStep;
	/**
	 *  linear label step size 
	 */
	protected double _labelStep;
	/**
	 *  multiplier index (1-based) for increasing the label step 
	 */
	protected int _labelIncrementIndex;
	/**
	 * Label step size in linear-log mode. Fine resolution grows it by factorIncrements.
	 */
	protected double _labelLog10Step;  
	/**
	 *  label exponent step, used with PATTERN_1
	 */
	protected double _labelExponentStep;
	/**
	 *  linear label step size for the Currency coordinate
	 */
	protected BigDecimal _currencyLabelStep;
	/**
	 * Same as _labelLog10Step, for the Currency coordinate.
	 */
	protected BigDecimal _currencyLabelLog10Step;
	/**
	 * Same as _labelExponentStep, for the Currency coordinate.
	 */
	protected BigDecimal _currencyLabelExponentStep;

	/**
	 *  major tick mark step
	 */
	protected AttributeDouble _majorTickMarkStep;  
	/**
	 *  pattern of the major tick marks in log10 mode
	 */
	protected AttributeEnum _majorTickMarkLog10Pattern;
	/**
	 *  major tick mark step in linear-log mode
	 */
	protected AttributeDouble _majorTickMarkLog10Step;
	/**
	 *  same as _majorTickMarkStep, for the Currency coordinate.
	 */
	protected AttributeObject _currencyMajorTickMarkStep;
	/**
	 *  same as _majorTickMarkLog10Pattern, for the Currency coordinate.
	 */
	protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
	/**
	 *  same as _majorTickMarkLog10Step, for the Currency coordinate.
	 */
	protected AttributeObject _currencyMajorTickMarkLog10Step;

	/**
	 * Pattern of the labels in log10 mode. increaseStepValue moves it through PATTERN_123456789,
	 * PATTERN_12468, PATTERN_1247, PATTERN_136, PATTERN_15 and then PATTERN_1.
	 */
	protected AttributeEnum _labelLog10Pattern;
	/**
	 * Same as _labelLog10Pattern, for the Currency coordinate.
	 */
	protected AttributeEnum _currencyLabelLog10Pattern;

	/**
	 *  Increases the label step (and, where needed, the major tick mark step or pattern)
	 *  to the next larger value.
	 *  @return true if the major tick marks were changed as well
	 */
	protected final boolean increaseStepValue()
	{
		// next step for a step value rounded to [1...10)
		int[] intIncrements = {2, 5, 10, 10, 10, 20, 20, 20, 20, 20};
		// multipliers cycled through by the increment indices
		double[] factorIncrements = {2, 2.5, 2};
		// Same table as intIncrements. It is applied to the leading digit of a decade exponent
		// rather than of a step value.
		int[] decadeIncrements = {2, 5, 10, 10, 10, 20, 20, 20, 20, 20};

		// The Currency branch mirrors the double branch below, using BigDecimal so that decimal
		// steps stay exact.
		if(_coordinate == AxisCoordinateEnum.CURRENCY)
		{
			if(_type == AxisTypeEnum.LINEAR)
			{
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					BigDecimal stepValue = (BigDecimal)_currencyMajorTickMarkStep.getValue();//reread value
					int currencyStepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)(stepValue.movePointLeft(currencyStepDigits).doubleValue() + 0.5);//convert 123456 to 1.23456 so we can compare it with 2, 5, 10
					// Example: step 200 has exponent 2 and leading value 2.0, which gives index 1,
					// so 5 × 10^2 = 500. Rounded leading values run 1 to 10, which is why both
					// tables hold 10 entries.
					stepValue = new BigDecimal(intIncrements[thisStepValueDecade - 1]).movePointRight(currencyStepDigits);//convert back
					// UNSET keeps the step an automatic value. In coarse mode the label step
					// always equals the major tick step, so the method always reports a change.
					_currencyMajorTickMarkStep.setValue(stepValue, AttributeSourceModeEnum.UNSET);
					_currencyLabelStep = stepValue;
					return true;
				}
				else
				{
					// Fine mode multiplies by 2, 2.5 and 2 in turn, so from index 1 a step of 1
					// becomes 2, 5, then 10. The index is 1-based and wraps from 3 back to 1.
					BigDecimal stepValue = _currencyLabelStep.multiply(new BigDecimal(factorIncrements[_labelIncrementIndex - 1]));
					boolean majorTickStepChanged = false;
					_labelIncrementIndex = _labelIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _labelIncrementIndex + 1;

					// A major tick step set locally is never changed here, however many ticks fall
					// in one label step.
					if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// keep at most 10 major tick marks per label step
						while(stepValue.divide((BigDecimal)_currencyMajorTickMarkStep.getValue(), 28, 4).intValue() > 10)
						{
							// Tick steps advance with their own index, so the tick cycle and the
							// label cycle need not be in phase. The tick step must be positive:
							// the loop relies on it growing each pass, and BigDecimal.divide
							// throws on zero.
							_currencyMajorTickMarkStep.setValue(((BigDecimal)_currencyMajorTickMarkStep.getValue()).multiply(new BigDecimal(factorIncrements[_majorTickMarkIncrementIndex - 1])), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex = _majorTickMarkIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _majorTickMarkIncrementIndex + 1;
							majorTickStepChanged = true;
						}
					}

					_currencyLabelStep = stepValue;
					return majorTickStepChanged;
				}
			}
			else if(_linearLog)
			{
				BigDecimal stepValue;
				boolean majorTickStepChanged = false;

				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					// The rounding is the same as in the linear branch. The label step takes the
					// new value even when the locally set tick step keeps its own.
					stepValue = (BigDecimal)_currencyMajorTickMarkLog10Step.getValue();//reread value
					int currencyStepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)(stepValue.movePointLeft(currencyStepDigits).doubleValue() + 0.5);
					stepValue = new BigDecimal(intIncrements[thisStepValueDecade - 1]).movePointRight(currencyStepDigits);
					if(_currencyMajorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						_currencyMajorTickMarkLog10Step.setValue(stepValue, AttributeSourceModeEnum.UNSET);
					// Coarse mode reports a change even when the tick step attribute was left
					// alone.
					majorTickStepChanged = true;
				}
				else
				{
					stepValue = _currencyLabelLog10Step.multiply(new BigDecimal(factorIncrements[_labelIncrementIndex - 1]));
					_labelIncrementIndex++;
					if(_labelIncrementIndex >= factorIncrements.length + 1)
						_labelIncrementIndex = 1;

					if(_currencyMajorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{

						while(stepValue.divide((BigDecimal)_currencyMajorTickMarkLog10Step.getValue(), 28, 4).intValue() > 10)
						{
							_currencyMajorTickMarkLog10Step.setValue(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).multiply(new BigDecimal(factorIncrements[_majorTickMarkIncrementIndex - 1])), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= factorIncrements.length + 1)
								_majorTickMarkIncrementIndex = 1;
							majorTickStepChanged = true;
						}
					}
				}
				_currencyLabelLog10Step = stepValue;
				return majorTickStepChanged;
			}
			else // powers mode
			{
				boolean majorTickStepChanged = false;
				// Coarse mode starts out reporting a change. Later branches may reset this, for
				// example when the tick pattern is set locally.
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					majorTickStepChanged = true;

				AxisLog10Enum thisTickPattern = AxisLog10Enum.PATTERN_123456789;
				// tickPattern starts as the current tick pattern and is written back only when
				// that attribute is not set locally.
				AxisLog10Enum tickPattern = (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue();

				// exponent steps of the labels and the major tick marks, used when the pattern becomes PATTERN_1
				BigDecimal labelStepValue = null;
				BigDecimal tickStepValue = null;

				if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_123456789)
				{
					// When the tick pattern is set locally and is not the full pattern, the labels
					// skip straight to PATTERN_1 with exponent step 10.
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_12468;
					}
					else
					{
						// For automatic ticks, coarse mode moves the tick pattern with the labels.
						// Fine mode leaves the ticks on the current pattern.
						thisTickPattern = AxisLog10Enum.PATTERN_12468;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
							tickPattern = AxisLog10Enum.PATTERN_12468;
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_12468)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_1247;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_1247;
						// Once the ticks have left the full pattern, fine mode moves them too,
						// keeping ticks and labels on the same pattern.
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_1247;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1247)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_136;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_136;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_136;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_136)
				{
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = BigDecimal.valueOf(10);
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_15;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_15;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_15;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_15)
				{
					// PATTERN_15 is the last pattern before PATTERN_1. From then on only the
					// exponent step grows, starting at 10.
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						tickPattern = AxisLog10Enum.PATTERN_1;
						tickStepValue = BigDecimal.valueOf(10);
						majorTickStepChanged = true;
					}
					labelStepValue = BigDecimal.valueOf(10);
				}
				else
				{
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					tickStepValue = _currencyMajorTickMarkExponentStep;

					// The exponent step is a power of ten, and only the leading digit of its
					// exponent is used. Example: step 10 gives exponent 1, digitCount 0 and decade
					// 1. Coarse mode then goes 10^2, 10^5, 10^10, 10^20, so the exponent follows
					// 1, 2, 5, 10, 20.
					int labelStepDigits = ComparePrecision.exponentOf(_currencyLabelExponentStep);
					int digitCount = ComparePrecision.exponentOf(labelStepDigits);
					int thisStepValueDecade = (int)(labelStepDigits / Math.pow(10.0, digitCount));
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						labelStepValue = new BigDecimal(Math.pow(10.0, decadeIncrements[thisStepValueDecade - 1] * Math.pow(10.0, digitCount)));
						tickStepValue = labelStepValue;
					}
					else
					{
						// Fine mode multiplies the exponent by 2, 2.5 and 2 in turn. From 10^1
						// with the index at 1 this gives 10^2, then 10^5, then 10^10.
						labelStepValue = new BigDecimal(Math.pow(10.0, thisStepValueDecade * factorIncrements[_labelIncrementIndex - 1] * Math.pow(10.0, digitCount)));
						_labelIncrementIndex++;
						if(_labelIncrementIndex >= 4)
							_labelIncrementIndex = 1;
					}
					// A locally set tick pattern means the ticks are never touched, so this
					// reports no change even in coarse mode.
					if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						majorTickStepChanged = false;
					}
					else if(_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE && _currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)
					{
						// increase the major tick mark exponent step until there are at most 10 ticks per label step
						int ticks = Math.abs((int)(Common.log10(labelStepValue.doubleValue()) / Common.log10(tickStepValue.doubleValue())));
						while(ticks > 10)
						{
							int tickStepDigits = ComparePrecision.exponentOf(tickStepValue);
							int tickDigitCount = ComparePrecision.exponentOf(tickStepDigits);
							int tickStepDecade = (int)(tickStepDigits / Math.pow(10.0, tickDigitCount));
							tickStepValue = new BigDecimal(Math.pow(10.0, tickStepDecade * factorIncrements[_majorTickMarkIncrementIndex - 1] * Math.pow(10.0, tickDigitCount)));
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;

							ticks = Math.abs((int)(Common.log10(labelStepValue.doubleValue()) / Common.log10(tickStepValue.doubleValue())));
							majorTickStepChanged = true;
						}
					}
				}

				// The tick pattern is rewritten only when it is automatic. The exponent step is
				// kept only for PATTERN_1.
				if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					_currencyMajorTickMarkLog10Pattern.setValue(tickPattern, AttributeSourceModeEnum.UNSET);
					if(tickPattern == AxisLog10Enum.PATTERN_1)
						_currencyMajorTickMarkExponentStep = tickStepValue;
				}

				// thisTickPattern holds the new label pattern. It is always written, as an
				// automatic value.
				_currencyLabelLog10Pattern.setValue(thisTickPattern, AttributeSourceModeEnum.UNSET);
				if(thisTickPattern == AxisLog10Enum.PATTERN_1)
					_currencyLabelExponentStep = labelStepValue;
				return majorTickStepChanged;
			}
		}
		else
		{
			if(_type == AxisTypeEnum.LINEAR)
			{
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					double stepValue = _majorTickMarkStep.getValue().doubleValue();//reread value
					int stepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1..10)
					int thisStepValueDecade = (int)((stepValue / Math.pow(10.0, stepDigits)) + 0.5);//convert 123456 to 1.23456 so we can compare it with 2, 5, 10
					stepValue = intIncrements[thisStepValueDecade - 1] * Math.pow(10.0, stepDigits);//convert back
					// As in the Currency branch, coarse mode snaps the major tick step to the next
					// value of 1, 2, 5 or 10 times a power of ten, and the labels follow it.
					_majorTickMarkStep.setValue(new Double(stepValue), AttributeSourceModeEnum.UNSET);
					_labelStep = stepValue;
					return true;
				}
				else
				{
					double stepValue = _labelStep * factorIncrements[_labelIncrementIndex - 1];
					boolean majorTickStepChanged = false;
					_labelIncrementIndex = _labelIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _labelIncrementIndex + 1;

					// The (int) cast truncates, so a ratio of 10.9 still counts as 10 and stops
					// the loop.
					if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// keep at most 10 major tick marks per label step
						while((int)(stepValue / _majorTickMarkStep.getValue().doubleValue()) > 10)
						{
							// The tick step must be positive, or this loop never ends.
							_majorTickMarkStep.setValue(new Double(_majorTickMarkStep.getValue().doubleValue() * factorIncrements[_majorTickMarkIncrementIndex - 1]), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex = _majorTickMarkIncrementIndex + 1 >= factorIncrements.length + 1 ? 1 : _majorTickMarkIncrementIndex + 1;
							majorTickStepChanged = true;
						}
					}

					_labelStep = stepValue;
					return majorTickStepChanged;
				}
			}
			else if(_linearLog)
			{
				double stepValue;
				boolean majorTickStepChanged = false;

				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
				{
					stepValue = _majorTickMarkLog10Step.getValue().doubleValue();//reread value
					int stepDigits = ComparePrecision.exponentOf(stepValue);
					//starts from [1...10)
					int thisStepValueDecade = (int)((stepValue / Math.pow(10.0, stepDigits)) + 0.5);
					stepValue = intIncrements[thisStepValueDecade - 1] * Math.pow(10.0, stepDigits);
					if(_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						_majorTickMarkLog10Step.setValue(new Double(stepValue), AttributeSourceModeEnum.UNSET);
					majorTickStepChanged = true;
				}
				else
				{
					stepValue = _labelLog10Step * factorIncrements[_labelIncrementIndex - 1];
					_labelIncrementIndex++;
					// 4 is factorIncrements.length + 1, so the index cycles 1, 2, 3.
					if(_labelIncrementIndex >= 4)
						_labelIncrementIndex = 1;

					if(_majorTickMarkLog10Step.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{

						while((int)(stepValue / _majorTickMarkLog10Step.getValue().doubleValue()) > 10)
						{
							_majorTickMarkLog10Step.setValue(new Double(_majorTickMarkLog10Step.getValue().doubleValue() * factorIncrements[_majorTickMarkIncrementIndex - 1]), AttributeSourceModeEnum.UNSET);
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;
							majorTickStepChanged = true;
						}
					}
				}
				_labelLog10Step = stepValue;
				return majorTickStepChanged;
			}
			else // powers mode
			{
				boolean majorTickStepChanged = false;
				if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					majorTickStepChanged = true;

				AxisLog10Enum thisTickPattern = AxisLog10Enum.PATTERN_123456789;
				AxisLog10Enum tickPattern = (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue();

				// exponent steps of the labels and the major tick marks, used when the pattern becomes PATTERN_1
				double labelStepValue = 0;
				// 0 means unused. These values are stored only when a pattern ends up as
				// PATTERN_1.
				double tickStepValue = 0;

				if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_123456789)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_12468;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_12468;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
							tickPattern = AxisLog10Enum.PATTERN_12468;
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_12468)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_1247;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_1247;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_1247;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1247)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_136;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_136;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_136;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_136)
				{
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						if(tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							thisTickPattern = AxisLog10Enum.PATTERN_1;
							labelStepValue = 10;
						}
						else
							thisTickPattern = AxisLog10Enum.PATTERN_15;
					}
					else
					{
						thisTickPattern = AxisLog10Enum.PATTERN_15;
						if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE || tickPattern != AxisLog10Enum.PATTERN_123456789)
						{
							tickPattern = AxisLog10Enum.PATTERN_15;
							majorTickStepChanged = true;
						}
					}
				}
				else if(_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_15)
				{
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						tickPattern = AxisLog10Enum.PATTERN_1;
						tickStepValue = 10;
						majorTickStepChanged = true;
					}
					labelStepValue = 10;
				}
				else
				{
					// Same exponent-step growth as the Currency branch, in double arithmetic.
					thisTickPattern = AxisLog10Enum.PATTERN_1;
					tickStepValue = _majorTickMarkExponentStep;

					int labelStepDigits = ComparePrecision.exponentOf(_labelExponentStep);
					int digitCount = ComparePrecision.exponentOf(labelStepDigits);
					int thisStepValueDecade = (int)(labelStepDigits / Math.pow(10.0, digitCount));
					if(_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE)
					{
						labelStepValue = Math.pow(10.0, decadeIncrements[thisStepValueDecade - 1] * Math.pow(10.0, digitCount));
						tickStepValue = labelStepValue;
					}
					else
					{
						labelStepValue = Math.pow(10.0, thisStepValueDecade * factorIncrements[_labelIncrementIndex - 1] * Math.pow(10.0, digitCount));
						_labelIncrementIndex++;
						if(_labelIncrementIndex >= 4)
							_labelIncrementIndex = 1;
					}
					if(_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						majorTickStepChanged = false;
					}
					else if(_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE && _majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)
					{
						// increase the major tick mark exponent step until there are at most 10 ticks per label step
						int ticks = Math.abs((int)(Common.log10(labelStepValue) / Common.log10(tickStepValue)));
						while(ticks > 10)
						{
							int tickStepDigits = ComparePrecision.exponentOf(tickStepValue);
							int tickDigitCount = ComparePrecision.exponentOf(tickStepDigits);
							// The new tick exponent step is 10 raised to the leading digit of the
							// old exponent times the next factor, as for the labels above.
							tickStepValue = Math.pow(10.0, (int)(tickStepDigits / Math.pow(10.0, tickDigitCount)) * factorIncrements[_majorTickMarkIncrementIndex - 1] * Math.pow(10.0, tickDigitCount));
							_majorTickMarkIncrementIndex++;
							if(_majorTickMarkIncrementIndex >= 4)
								_majorTickMarkIncrementIndex = 1;

							ticks = Math.abs((int)(Common.log10(labelStepValue) / Common.log10(tickStepValue)));
							majorTickStepChanged = true;
						}
					}
				}

				if(_majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					_majorTickMarkLog10Pattern.setValue(tickPattern, AttributeSourceModeEnum.UNSET);
					if(tickPattern == AxisLog10Enum.PATTERN_1)
						_majorTickMarkExponentStep = tickStepValue;
				}

				_labelLog10Pattern.setValue(thisTickPattern, AttributeSourceModeEnum.UNSET);
				if(thisTickPattern == AxisLog10Enum.PATTERN_1)
					_labelExponentStep = labelStepValue;
				return majorTickStepChanged;
			}
		}
	}//increaseStepValue
}
