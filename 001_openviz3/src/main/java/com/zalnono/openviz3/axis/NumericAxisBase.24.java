package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.util.Common;

import java.math.BigDecimal;

/** 
 * Class NumericAxisBase contains the common implementation for numeric axes.
 */
abstract public class NumericAxisBase extends AxisBase
{
	/** 
	 * Maps a double value to the axle space: log10 of the value for LOG10 axes,
	 * otherwise the value itself.
	 * 
	 * @param value value in the linear space.
	 * @return double the corresponding value in the axle space.
	 */
	@Override
	protected double axleFunction(double value)
	{
	    if (_type == AxisTypeEnum.LOG10)
		    return Common.log10(value);

	    return value;
	}
	/** 
	 * Maps a BigDecimal value to the axle space: log10 of the value for LOG10 axes,
	 * otherwise the value itself.
	 * 
	 * @param value value in the linear space.
	 * @return BigDecimal the corresponding value in the axle space.
	 */
	@Override
	protected BigDecimal axleFunction(BigDecimal value)
	{
	    if (_type == AxisTypeEnum.LOG10)
		    return new BigDecimal(Common.log10(value.doubleValue()));

	    return value;
	}

    protected StringLabel getBinLabel(int binIndex)
    {	        
		StringLabel label = new StringLabel();
		
		// Make sure range index array is in range
		boolean outOfRange;
		// Tick-mark labels sit on bin boundaries, so they allow one more index than bin-centred
		// labels. With 4 range values, tick-mark labels take binIndex 0..4 and the others take
		// 0..3.
		if (_binLabelAlignment.getValue() == AxisLabelAlignmentEnum.TICK_MARK)
			outOfRange = (binIndex > _numRangeValues);
		else
			outOfRange = (binIndex > (_numRangeValues - 1));
		
		// Here the label is returned as constructed, with neither field set in this method.
		if (outOfRange)
		{
		    return label;  // Return blank label
		}

		// Get format string
		String format = _binLabelFormat.getValue();
        // A null or empty format gives a single space in both the short and the long label.
        if (format == null)
        {
	        // Format string is NULL. Return blank label. 
            label.a = new String(" ");
            label.b = label.a;
            return label;
        }
		int translateLen = format.length();
        if (translateLen == 0)
        {
	        // Format string is empty. Return blank label. 
            label.a = new String(" ");
            label.b = label.a;
            return label;
        }
        int bin = 0;
        
        // Confirm if format string has any conversion characters
        if (format.indexOf('%', bin) == -1)
        {
	        // String has no conversion characters. Use as is. 
            if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            {
		        // Format short label
            	int maxStringLength = _maxLabelLength.getValue().intValue();			
				// The short label a may be truncated with an ellipsis, while the long label b
				// always keeps the full text.
				label.a = addEllipsisToString(new String(format), maxStringLength, _labelEllipsis.getValue(), (AxisLabelTruncationEnum) _labelTruncation.getValue());
				// Long label
				label.b = new String(format);
            }
            else
            {
		        // No maximum label length. Use as is. 
                label.a = new String(format);
                label.b = label.a;
            }
            return label;
        }

        // Translate format string to actual string
		boolean done = false;
        String t = "";	
        while (!done)
        {
	        // Search for an embedded conversion character
            int strStartPos = bin;
			// bin marks where the next literal run starts. After each command it is moved past the
			// command character.
			bin = format.indexOf('%', bin);
            if (bin == -1)
            {
	            // No more conversion characters were found
				t += format.substring(strStartPos);
	            done = true;
            }
            else
            {
	            // Add pre-conversion substring to output
				t += format.substring(strStartPos, bin);

	            // Convert format character
	            int convPos = ++bin;   // Conversion position
	            // A '%' in the last position is copied as-is and ends the scan.
	            if (convPos < translateLen)
	            {
		            // This is the output before the command, so a handled command rebuilds t from
		            // this prefix.
		            String strSaveT = new String(t);
					// Handle commands
		            if (format.regionMatches(convPos, "e", 0, 1))
		            {
			            // Current range value
						if (binIndex < _numRangeValues)
						{
							String tmp = "";
							// The currency path stays in BigDecimal so the decimal digits stay
							// exact. With scale 1, value 12345 and power 3, the shown value is
							// 12.345.
							if (_coordinate == AxisCoordinateEnum.CURRENCY)
							{
								// Convert after scaling and shifting
								java.math.BigDecimal value = 
									Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(_currencyBinRangeValues.getValue(binIndex)).movePointLeft(_currencyLabelPower.getValue()));
								tmp = formatCurrency(value, _currencyLabelDecimalPlaces.getValue());
							}
							else
							{
								// Convert after scaling and shifting
								double value = _labelScaleFactor.getValue() * _binRangeValues.getValue(binIndex) / Math.pow(10.0, _labelPower.getValue());
								tmp = formatNumber(value, (AxisLabelFormatEnum) _labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue());
							}
							t = strSaveT + tmp;
					    }
		                else
		                {
			                // No more range values available, indicate by printing conversion command
							t += "%e";
		                }
		            }

		            else if (format.regionMatches(convPos, "s", 0, 1))
		            {
						//  Starting range  
			            String tmp;
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
						{
							// Convert after scaling and shifting
							java.math.BigDecimal value = 
								Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(_currencyBinRangeValues.getValue(binIndex - 1)).movePointLeft(_currencyLabelPower.getValue()));
							tmp = formatCurrency(value, _currencyLabelDecimalPlaces.getValue());
						}
						else
						{
							// Convert after scaling and shifting
							double value = _labelScaleFactor.getValue() * _binRangeValues.getValue(binIndex - 1) / Math.pow(10.0, _labelPower.getValue());
							tmp = formatNumber(value, (AxisLabelFormatEnum) _labelActualFormat.getValue(), (AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue());
						}
						t = strSaveT + tmp;
		            }
		            else if (format.regionMatches(convPos, "u", 0, 1))
		            {
            			// Starting range label
						int rangeIndex =  (binIndex / 2) + 1; // bin index: 0, label index: 1
						if (rangeIndex <= _numRangeLabels)
						{
							t = strSaveT + _binRangeLabels.getValue(rangeIndex - 1);  // Input label values start at index 0
						}
						else
						{
							// No more range labels available, indicate by echoing conversion command
							t += "%u";
						}
		            }  // end case 'u'


		            else if (format.regionMatches(convPos, "%", 0, 1))
		            {
			            // Embed % escape character
			            t = strSaveT + "%";
		            }
		            else
		            {
			            // Unrecognized command, simply echo it
						t += format.substring(convPos - 1, convPos + 1);
		            }
	            }
	            else
	            {
		            // Conversion character was found on the last position - we have reached the end of the label, simply append it as is
	                t += format.substring(convPos - 1);
		            done = true;
	            }

	            // Advance to next character
                bin++;
                // The scan stops once the command character was the last one, so no empty tail is
                // appended.
                if (bin >= translateLen)
                {
	                // End of input label is reached.
                    done = true;
                }
            }
        }
       
        // Check if length exceeds certain amount
		if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
        {
	        // Truncate label to max length and add ellipsis, if needed
            int maxStringLength = _maxLabelLength.getValue().intValue();			
			label.a = addEllipsisToString(t, maxStringLength, _labelEllipsis.getValue(), (AxisLabelTruncationEnum) _labelTruncation.getValue());
			label.b = t;
        }
        else
        {
	        // No maximum label length specified. Use as is. 
			label.a = t;
	        label.b = label.a;
        }
        return label;
    }
	
    protected boolean hasRangeConversionCharacter(String format)
    {
        // An empty format string has no conversion characters
        int len = format.length();
        // Only %e and %s count here, and %u does not. A null format throws NullPointerException.
        if (len == 0)
            return false;

		// If none of the conversion characters is found, it is a regular string
        if ((format.indexOf("%e") == -1) && (format.indexOf("%s") == -1))
            return false;

        // It holds a range conversion character
        return true;
    }  
    
    // Axis data
	protected AxisTypeEnum _type;
	protected ArrayDouble _binRangeValues;
	protected ArrayBigDecimal _currencyBinRangeValues;
	protected ArrayString _binRangeLabels;
	protected AttributeEnum _labelActualFormat;
	protected int _numRangeValues;
	protected int _numRangeLabels;
	protected AttributeInt _labelDecimalPlaces;
	protected AttributeInt _labelPower;
	protected AttributeEnum _labelZeroFractions;
	protected AttributeDouble _labelScaleFactor;
    protected AttributeString _binLabelFormat;
	protected AttributeEnum _binLabelAlignment;
	protected AttributeInt _maxLabelLength;
	protected AttributeString _labelEllipsis;
	protected AttributeEnum _labelTruncation;	
	protected AttributeInt _currencyLabelDecimalPlaces;
	protected AttributeInt _currencyLabelPower;
	protected AttributeObject _currencyLabelScaleFactor;
}
