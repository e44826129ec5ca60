package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * The numeric state is kept in two parallel forms: doubles, and BigDecimals for the CURRENCY
 * coordinate. Each method picks one form based on _coordinate.
 */
public abstract class NumericAxisBase extends AxisBase {

	/**
	 * Field for axis type.
	 */
	protected AxisTypeEnum _type;

	/**
	 * Field for current start of axis.
	 */
	protected double _start;
	
	/**
	 * Field for current end of axis.
	 */
	protected double _end;

	/**
	 * Field for current start of axis for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyStart;

	/**
	 * Field for current end of axis for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyEnd;
	
	/**
	 * Field for current start of axis in Log10 terms.
	 */
	protected double _log10Start;

	/**
	 * Field for current end of axis in Log10 terms.
	 */
	protected double _log10End;
	
	/**
	 * Field for current start of axis in Log10 terms for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyLog10Start;
	
	/**
	 * Field for current end of axis in Log10 terms for the CURRENCY coordinate type.
	 */
	protected BigDecimal _currencyLog10End;

	/**
	 * Field for bin range values.
	 */
	protected ArrayDouble _binRangeValues;

	/**
	 * Field for bin axis range values.
	 */
	protected ArrayDouble _binRangeAxisValues;

	/**
	 * Field for bin range values in the case of the CURRENCY coordinate type.
	 */
	protected ArrayBigDecimal _currencyBinRangeValues;

	/**
	 * Field for bin axis range values in the case of the CURRENCY coordinate type.
	 */
	protected ArrayBigDecimal _currencyBinRangeAxisValues;
	
	/**
	 * Field specifying the angle index, used for label rotation.
	 */
	protected int _labelAngleIndex;

	/**
	 * Field specifying the actual label size.
	 */
	protected double _labelActualSize;
	
	/**
	 * Field specifying the labels being filtered out arrays.
	 */
	protected boolean _filterOutLabels[];
		
	/**
	 * Field specifying the filtering flag.
	 */
	protected boolean _filtering;

	/**
	 * Field specifying the label size reduction flag.
	 */
	protected boolean _sizeReduction;

	/**
	 * Field specifying the number of range values.
	 */
	protected int _numRangeValues;

	/**
	 * Field specifying the number of range axis values.
	 */
	protected int _numRangeAxisValues;

	/**
	 * Field specifying the label fitting attribute.
	 */
	protected AttributeEnum _labelFitting;

	/**
	 * Field specifying the bin label alignment attribute.
	 */
	protected AttributeEnum _binLabelAlignment;

	/**
	 * Field specifying the label rotation attribute.
	 */
	protected AttributeEnum _labelRotation;
	
    /**
     * Convert the specified axis value to a color map input value represented as double.
     * 
     * @param axisValue The double  axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected double AxisValueToColorMapInputDoubleValue(double axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 *-------------------------------*/ 
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN)
		{
			return axisValue;
		}
		else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// Percent of the axis span in log space. For example, a value of 100 with log10
				// bounds 0 and 3 gives 100 * 2 / 3 = 66.7.
				return 100.0 * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start);
			}
			else
			{
				return 100.0 * (axisValue - _start) / (_end - _start);
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				// Maps the value onto an axle centred at 0, from -L/2 to +L/2. For example, L =
				// 10, start 0, end 100 and value 25 give -5 + 2.5 = -2.5.
				return -0.5 * _axleLength + _axleLength * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start);
			}
			else
			{
				return -0.5 * _axleLength + _axleLength * (axisValue - _start) / (_end - _start);
			}
		}
    }
    
    /**
     * Convert the specified axis value to a color map input value represented as BigDecimal.
     * 
     * @param axisValue The BigDecimal axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected double AxisValueToColorMapInputDoubleValue(BigDecimal axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 * Divisions use a scale of 28 with half-up rounding.
		 *-------------------------------*/ 
    	if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN || _coordinate != AxisCoordinateEnum.CURRENCY)
		{
    		// The currency fields are only used for the CURRENCY coordinate, so any other
    		// coordinate gets the raw value in every mode.
    		return axisValue.doubleValue();
		}
    	else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// new BigDecimal(double) keeps the exact binary value. divide throws
				// ArithmeticException when the log10 end equals the start, and movePointRight(2)
				// multiplies by 100.
				return (new BigDecimal(Common.log10(axisValue.doubleValue()))).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start),
								28, BigDecimal.ROUND_HALF_UP).movePointRight(2).doubleValue();
			}
			else
			{
				return axisValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 
								28, BigDecimal.ROUND_HALF_UP).movePointRight(2).doubleValue();
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				return -0.5 * _axleLength + _axleLength * (new BigDecimal(Common.log10(axisValue.doubleValue())).subtract(
						_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start),
								28, BigDecimal.ROUND_HALF_UP)).doubleValue();
			}
			else
			{
				return -0.5 * _axleLength + _axleLength * axisValue.subtract(_currencyStart).divide(_currencyEnd.subtract(
						_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
	}
    
    /**
     * Convert the specified axis value to a color map input value represented as BigDecimal.
     * 
     * @param axisValue The double axis value to convert to a color map input value.
	 * 
     * @return The color map input value.
     */
    @Override
    protected BigDecimal AxisValueToColorMapInputCurrencyValue(double axisValue)
    {
		/*-------------------------------
		 * Map the axis value to a color-map input value.
		 *-------------------------------*/ 
		if (_colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN || _coordinate == AxisCoordinateEnum.CURRENCY)
		{
			// Here the logic is inverted: a CURRENCY coordinate gets the raw value, because only
			// the double fields are used below.
			return new BigDecimal(axisValue);
		}
        else if (_colorMapValue.getValue() == AxisColorMapValueEnum.WORKBOX_PERCENT)
		{
			if (_type == AxisTypeEnum.LOG10)
			{
				// If the start equals the end, the double division gives NaN or infinity, and new
				// BigDecimal(double) throws NumberFormatException.
				return new BigDecimal(100.0 * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start));
			}
			else
			{
				return new BigDecimal(100.0 * (axisValue - _start) / (_end - _start));
			}
		}
		else
		{		
			if (_type == AxisTypeEnum.LOG10)
			{
				return new BigDecimal(-0.5 * _axleLength + _axleLength * (Common.log10(axisValue) - _log10Start) / (_log10End - _log10Start));
			}
			else
			{
				return new BigDecimal(-0.5 * _axleLength + _axleLength * (axisValue - _start) / (_end - _start));
			}
		}
	}

	/**
	 * Check whether the specified value lies outside the inclusive range
	 * [min, max].
	 */
	protected final boolean isOutsideRange(int value, int min, int max)
	{
		// Both bounds are inclusive, so value == min and value == max count as inside.
		if (value < min || value > max)
		{
			return true;
		}
		return false;
	}
	    	    
	/**
	 * Initialize text label angles to default values if we need to do
	 * so in this section. Set the value to 0 since we always start 
	 * with a 0 angle.
	 */
	protected final boolean isValidToIterate()
	{
		boolean doIterate = false;
		// Every layout run starts again from the first angle, 0 degrees.
		_labelAngleIndex = 0;

		/*-------------------------------
		 * Default label fitting value.
		 *-------------------------------*/ 
		if (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// The default fitting mode keeps a user-set label size fixed and otherwise lets it
			// shrink. It is stored with UNSET source mode as a computed default.
			if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				_labelFitting.setValue(AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING, 
						AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_labelFitting.setValue(AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING, 
						AttributeSourceModeEnum.UNSET);
			}
		}
		
		/*-------------------------------
		 * Should we check for labels filtered.
		 *-------------------------------*/ 
		boolean checkFiltering = false;
		// Every mode that may shrink or filter needs the fitting loop. FITTED_LABEL_SIZE is
		// included because it shrinks even though it never filters.
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			checkFiltering = true;
		}
		
		/*-------------------------------
		 * Shall we reduce the label size.
		 *-------------------------------*/ 
		_sizeReduction = false;
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
		    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			_sizeReduction = true;
		}
		
		/*-------------------------------
		 * Vertical axes are always automatically adjusted. For 
		 * horizontal axes we can have fixed label angle.
		 *-------------------------------*/ 
		if (_direction.getValue() == AxisDirectionEnum.Y)
		{
			if (checkFiltering)
			{
				doIterate = true;
			}
		}
		else
		{
			// Horizontal axes also iterate when the angle or either alignment is unset, because
			// the loop chooses them.
			if (checkFiltering || 
			    _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
			    _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
		 	    _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				doIterate = true;
			}
		}
		
		return doIterate;
	}
	/**
	 * Determine if filtering should take place at the specified section. We
	 * check a few things here, such as whether the filtering option is even
	 * turned on, if we are at the end of the labels array, if we are at the
	 * beginning of the labels array, etc.
	 */
	protected final boolean isValidToFilter(int section)
	{
		
		boolean doFiltering = false;
		
		/*-------------------------------
		 * Check if we have a required filtering case.
		 *-------------------------------*/ 
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING)
		{
			doFiltering = true;
		}
		else if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			     _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			// In the EXCEPT_AT_ENDS modes the first label is never filtered.
			if (section == 0)
			{
				doFiltering = false;
			}
			else
			{
				// With TICK_MARK alignment there is one label per range value, so the last section
				// is _numRangeValues - 1. With bin-centred labels there is one fewer, so the last
				// section is _numRangeValues - 2.
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					/*-------------------------------
					 * Don't be filtering out the last label!
					 *-------------------------------*/ 
					if (section + 1 == _numRangeValues)
					{
						/*-------------------------------
						 * Locate the nearest label above the lower end of the axis and
						 * filter it out.
						 *-------------------------------*/ 
						for (int i = section - 1; i > 0; i--)
						{
							// At the last section the end label is kept: doFiltering stays false,
							// and the nearest shown label below it, never index 0, is hidden
							// instead. This writes _filterOutLabels even though the method returns
							// false. If every label from 1 to section-1 is already hidden, nothing
							// changes.
							if (_filterOutLabels[i] == false)
							{
								_filterOutLabels[i] = true;
								break;
							}
						}
					}
					else
					{
						doFiltering = true;
					}
				}
				else
				{
					/*-------------------------------
					 * Don't be filtering out the last label!
					 *-------------------------------*/ 
					if (section + 1 == _numRangeValues - 1)
					{
						/*-------------------------------
						 * Locate the nearest label above the lower end of the axis and
						 * filter it out.
						 *-------------------------------*/ 
						for (int i = section - 1; i > 0; i--)
						{
							if (_filterOutLabels[i] == false)
							{
								_filterOutLabels[i] = true;
								break;
							}
						}
					}
					else
					{
						doFiltering = true;
					}
				}
			}
		}
		return doFiltering;
	}
	
	/**
	 * Determine the overlapping of labels is valid for the specified section. 
	 * We check a few things here, such as whether the overlapping option is even 
	 * turned on, if we are at the end of the labels array, if we are at the 
	 * beginning of the labels array, etc.
	 */
	protected final boolean isValidToOverlap(boolean overlapLabels, int section)
	{
		// In the EXCEPT_AT_ENDS modes the incoming overlapLabels is discarded. The result is true
		// only past section 0 when some interior label is still shown. Other modes return the
		// argument unchanged.
		if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
			_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
		{
			/*-------------------------------
			 * The label at the origin is never overlapped.
			 *-------------------------------*/ 
			overlapLabels = false;
			if (section != 0)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					/*-------------------------------
					 * The last label is never overlapped, check if we have 
					 * at an actual label, if so then we should overlap it.
					 *-------------------------------*/ 
					for (int i = 1; i < _numRangeValues - 1; i++)
					{
						if (_filterOutLabels[i] == false)
						{
							overlapLabels = true;
							break;
						}
					}
				}
				else
				{
					/*-------------------------------
					 * The last label is never overlapped, check if we have 
					 * at an actual label before that, if so then let's overlap.
					 *-------------------------------*/ 
					for (int i = 1; i < _numRangeValues - 2; i++)
					{
						if (_filterOutLabels[i] == false)
						{
							overlapLabels = true;
							break;
						}
					}
				}
			}
		}
		return overlapLabels;
	}
	
	/**
	 * Modify the label layout automatically. This involves checking which options
	 * the user has selected. If the user has specified a label size, and a label
	 * rotation then that will be the only one actions. Otherwise, for instance,
	 * if a label fitting and a label rotation is specified, the actions will depend 
	 * on the label fitting selected. For example, if the label fitting selected is
	 * 'FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS', and we were not able to fit
	 * the labels, then the labels size would be reduced and filtering would take
	 * place as well.
	 */
	protected final boolean modifyLabelLayout()
	{
		// The return value tells the caller whether to lay the labels out again.
		boolean shouldLoop = false;
		int increment = 0;
		// Candidate angles in ascending order. _labelAngleIndex selects one, and an index past the
		// end means all have been tried.
		double angleArray[] = 
		{
				0.0, 30.0, 45.0, 60.0, 90.0
		};
		
		/*-------------------------------
		 * Labels filtering, let's modify the filter out labels 
		 * array a bit.
		 *-------------------------------*/ 
		if (_filtering == true)
		{
			// Once filtering is active, only the EXCEPT_AT_ENDS modes need another pass, because
			// isValidToFilter still moves labels near the ends. The other modes are finished.
			if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
				_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
			{
				shouldLoop = true;
			}
			else
			{
				/*-------------------------------
				 * We completed filtering, we can quit looping.
				 *-------------------------------*/ 
				shouldLoop = false;
			}
		}
		else
		{
			/*-------------------------------
			 * Vertical axis.
			 *-------------------------------*/ 
			if (_direction.getValue() == AxisDirectionEnum.Y)
			{
				if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
					_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					/*-------------------------------
					 * Reduce the label height by 20%.
					 *-------------------------------*/ 
					_labelActualSize = 0.8 * _labelActualSize;
					if (_labelActualSize < _minimumFontSize.getValue().doubleValue())
					{
						_labelActualSize = _minimumFontSize.getValue().doubleValue();
						if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    		_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
						{
							shouldLoop = true;
							_filtering = true;
						}
					}
					else
					{
						shouldLoop = true;
					}
					// The computed size is written only as a default, and never over a size the
					// user set.
					if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						_labelSize.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
					}
				}
				else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
						 _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					shouldLoop = true;
					_filtering = true;
				}
			}
			else
			{
				/*-------------------------------
				 * Horizontal axis, change label rotation.
				 *-------------------------------*/ 
				if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
				    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
					_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
					_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
					_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				{
					shouldLoop = true;
					
					/*-------------------------------
					 * Change the label angle on this axis.
					 *-------------------------------*/ 
					_labelAngleIndex++;
					
					/*-------------------------------
					 * Check if we have too many angles.
					 *-------------------------------*/ 
					if (_labelAngleIndex + 1 > angleArray.length)
					{
						// When every angle has been tried and labels may still shrink, the angle
						// sweep restarts at 0 and the size drops one step. Each full sweep of the
						// five angles costs one 20% reduction.
						if (_sizeReduction && 
							(_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
						     _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS))
						{
							/*-------------------------------
							 * We have two other options to avoid quitting here. With 
							 * FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS and 
							 * FITTED_LABEL_SIZE_WITH_FILTERING and FITTED_LABEL_SIZE we 
							 * can reduce to a certain allowable minimum size of the labels.
							 *-------------------------------*/ 
							_labelAngleIndex = 0;
							increment = 1;
						}
						else
						{
							/*-------------------------------
							 * We ran out of angles!
							 *-------------------------------*/ 
							_labelAngleIndex--;
							shouldLoop = false;
						}
					}
					if (shouldLoop)
					{
						/*-------------------------------
						 * Change the label angle. 
						 *-------------------------------*/ 
						double labelAngle = 0.0;
						if (_labelRotation.getValue() == AxisLabelRotationEnum.CLOCKWISE)
						{
							labelAngle = -angleArray[_labelAngleIndex];
						}
						else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE)
						{
							if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
							{
								labelAngle = -angleArray[_labelAngleIndex];
							}
							else
							{
								labelAngle = angleArray[_labelAngleIndex];
							}
							// A negative _yPlane mirrors the angle so the justified side stays the
							// same on the other side of the plane.
							if (_yPlane < 0)
							{
								labelAngle = -labelAngle;
							}
							labelAngle = adjustLabelRotationAngle(labelAngle);
						}
						else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE)
						{
							if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
							{
								labelAngle = angleArray[_labelAngleIndex];
							}
							else
							{
								labelAngle = -angleArray[_labelAngleIndex];
							}
							if (_yPlane < 0)
							{
								labelAngle = -labelAngle;
							}
							labelAngle = adjustLabelRotationAngle(labelAngle);
						}
						else
						{
							labelAngle = angleArray[_labelAngleIndex];
						}
						if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							_labelTextAngle.setValue(new Double(labelAngle), AttributeSourceModeEnum.UNSET);
							double finalAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue() + _axisDeviationAngle + 
											_outputAngle);
							// A final angle strictly between 90 and 270 degrees, with a 1 degree
							// tolerance, would draw the label upside down, so it is turned by 180.
							// For example, a label angle of -60 plus a deviation of 180 gives 120,
							// which becomes 60 + 180.
							if (ComparePrecision.reallyGreater(finalAngle, 90.0, 1.0) && 
								ComparePrecision.reallySmaller(finalAngle, 270.0, 1.0))
							{
								_labelTextAngle.setValue(new Double(_labelTextAngle.getValue().doubleValue() + 180.0), 
												AttributeSourceModeEnum.UNSET);
							}
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							{
								BillboardTextAngleRangeEnum range = (BillboardTextAngleRangeEnum)
													_restrictLabelBillboardTextAngle.getValue();
								double restrictedAngle = restrictTextAngle(range, _labelTextAngle.getValue().doubleValue());
								_labelTextAngle.setValue(new Double(restrictedAngle), 
													AttributeSourceModeEnum.UNSET);
								if (range == BillboardTextAngleRangeEnum.ZERO_DEGREE)
								{
									/*-------------------------------
									 * Overwrite the labels angle index.
									 *-------------------------------*/ 
									_labelAngleIndex = angleArray.length - 1;
								}
							}
						}
						
						/*-------------------------------
						 * Modify the text alignment if required.
						 *-------------------------------*/ 
						AxisTextAlignmentData textAlignment = null;
						// Alignment is recomputed from the new angle only for the parts the user
						// left unset.
						if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
				 	    	_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							textAlignment = getTextAlignment(AxisElementEnum.LABEL, 
											_labelTextAngle.getValue().doubleValue());
							if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelTextHorizontalAlignment.setValue(textAlignment.getTextHorizontalAlignment(), 
												AttributeSourceModeEnum.UNSET);
							}
							if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelTextVerticalAlignment.setValue(textAlignment.getTextVerticalAlignment(), 
												AttributeSourceModeEnum.UNSET);
							}
						}
						if (increment == 1)
						{
							/*-------------------------------
							 * Reduce by 20%.
							 *-------------------------------*/ 
							_labelActualSize = 0.8 * _labelActualSize;
							if (_labelActualSize < _minimumFontSize.getValue().doubleValue())
							{
								/*-------------------------------
								 * Labels cannot be reduced any further.
								 *-------------------------------*/ 
								_sizeReduction = false;
								_labelActualSize = _minimumFontSize.getValue().doubleValue();
							}
							if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								_labelSize.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
							}
						}
					}
					else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
						     _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
							 _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
					{
						/*-------------------------------
						 * Set the filtering flag.
						 *-------------------------------*/ 
						_filtering = true;
						shouldLoop = true;
					}
					else
					{
						/*-------------------------------
						 * We are done here. We cannot rotate the labels further
						 * nor reduce their size or filter them.
						 *-------------------------------*/ 
						shouldLoop = false;
					}
				}
				else if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING 
						   || _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
				{
					/*-------------------------------
					 * Set the filtering flag.
					 *-------------------------------*/ 
					_filtering = true;
					// A horizontal axis with a fixed size and a user-set angle and alignment
					// cannot rotate, so it goes straight to filtering.
					shouldLoop = true;
				}
				else
				{
					/*-------------------------------
					 * We ran out of options.
					 *-------------------------------*/ 
					shouldLoop = false;
				}
			}
		}
		return shouldLoop;
	}

	/**
	 * Set the bin value of the specified axis element data, either as a
	 * double value or, for the CURRENCY coordinate type, as a currency value.
	 *
	 * @param axisData The axis data container.
	 *
	 * @return True if the bin is out of range or the element is not a label
	 *         or major tick mark, in which case no value is set.
	 */
	protected final boolean binElementValue(AxisElementData axisData)
	{
		/*-------------------------------
		 * Locals.
		 *-------------------------------*/ 
		double binValue = Double.NaN;
		BigDecimal currencyBinValue = null;
		AxisElementEnum element = axisData.getElement();
		int binNumber = axisData.getNumber();
		// Defaults to invalid, so elements other than labels and major tick marks set no value.
		boolean invalidBin = true;

		if (_coordinate == AxisCoordinateEnum.CURRENCY)
		{
			if (element == AxisElementEnum.LABEL)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					// Bin numbers are 1-based, and getValue takes binNumber - 1. Tick-aligned
					// labels accept bins up to _numRangeValues.
					if (binNumber > _numRangeValues)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				else
				{
					// Centred labels also read the upper edge at binNumber, so the last valid bin
					// is _numRangeValues - 1.
					if (binNumber > _numRangeValues - 1)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				if (invalidBin == false)
				{
					// Axis values take precedence over the range values when there are any.
					if (_numRangeAxisValues > 0)
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1);
						}
						else
						{
							// Bin centre: edges 10 and 20 give 15. 0.5 is exact in binary, so new
							// BigDecimal(0.5) adds no error.
							currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1).add(
									_currencyBinRangeAxisValues.getValue(binNumber)).multiply(new BigDecimal(0.5));
						}
					}
					else
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1);
						}
						else
						{
							currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1).add(
									_currencyBinRangeValues.getValue(binNumber)).multiply(new BigDecimal(0.5));
						}
					}
				}
			}
			else if (element == AxisElementEnum.MAJOR_TICK_MARK)
			{
				// Major tick marks use the same 1-based range as tick-aligned labels.
				if (binNumber > _numRangeValues)
				{
					invalidBin = true;
				}
				else
				{
					invalidBin = false;
					if (_numRangeAxisValues > 0)
					{
						currencyBinValue = _currencyBinRangeAxisValues.getValue(binNumber - 1);
					}
					else
					{
						currencyBinValue = _currencyBinRangeValues.getValue(binNumber - 1);
					}
				}
			}
			else
			{
				invalidBin = true;
			}
			if (invalidBin == false)
			{
				axisData.setCurrencyValue(currencyBinValue);
			}
		}
		else
		{
			if (element == AxisElementEnum.LABEL)
			{
				if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
				{
					if (binNumber > _numRangeValues)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				else
				{
					if (binNumber > _numRangeValues - 1)
					{
						invalidBin = true;
					}
					else
					{
						invalidBin = false;
					}
				}
				if (invalidBin == false)
				{
					if (_numRangeAxisValues > 0)
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							binValue = _binRangeAxisValues.getValue(binNumber - 1);
						}
						else
						{
							binValue = 0.5 * (_binRangeAxisValues.getValue(binNumber - 1) + 
								_binRangeAxisValues.getValue(binNumber));
						}
					}
					else
					{
						if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
						{
							binValue = _binRangeValues.getValue(binNumber - 1);
						}
						else
						{
							binValue = 0.5 * (_binRangeValues.getValue(binNumber - 1) + 
								_binRangeValues.getValue(binNumber));
						}
					}
				}
			}
			else if (element == AxisElementEnum.MAJOR_TICK_MARK)
			{
				if (binNumber > _numRangeValues)
				{
					invalidBin = true;
				}
				else
				{
					invalidBin = false;
					if (_numRangeAxisValues > 0)
					{
						binValue = _binRangeAxisValues.getValue(binNumber - 1);
					}
					else
					{
						binValue = _binRangeValues.getValue(binNumber - 1);
					}
				}
			}
			else
			{
				invalidBin = true;
			}
			if (invalidBin == false)
			{
				axisData.setValue(binValue);
			}
		}
		return invalidBin;
	}

}
