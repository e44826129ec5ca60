package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.util.Common;
import java.math.BigDecimal;
import java.util.Date;

/**
 * This helper class produces linearly mapped data for filters such as the
 * ContinuousDataMap filter.
 * 
 * 
 * @see ContinuousDataMap
 */
public class LinearMapper
{
	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoBytes(BigDecimal startRange, BigDecimal endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		// count must not be zero here, because dividing by new BigDecimal(0.0) throws
		// ArithmeticException; the double versions instead get an infinite or NaN step and run no
		// passes. The quotient keeps 28 decimal places, rounded half up, before Common.rescale: a
		// range of 1 over count 3 gives 0.333… with 28 threes.
		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		// The values sampled are startRange plus i steps for i from 0 to count - 1, so endRange
		// itself is never passed to accepts. Each pass adds the rounded step, so rounding from the
		// quotient builds up over the passes. The range methods never consult nullMask.
		for (int i = 0; i < count; i++)
		{
			// accepts is handed the generated range value, not an element of inputData.
			// outputData[i] is written here only when it returns true, using index and fraction as
			// they stand after that call; index + 1 must then be a valid position in inputData.
			if (accepts(startValue, i, filteredData, outputData))
			{
				// The byte entries are promoted to int before subtracting, so the difference
				// cannot overflow: 127 and -128 differ by 255. The double result is narrowed
				// through int to byte, keeping only the low eight bits, so 200.7 stores as -56.
				outputData[i] = (byte) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoBytes(Date startRange, Date endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		// Both ends are reduced to getTime() milliseconds. A new Date is built from the truncated
		// millisecond value on each pass and handed to accepts.
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				outputData[i] = (byte) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			// startValue is a long, so += with the double step truncates the sum back to whole
			// milliseconds on every pass. With a 10 ms range and count 4 the step is 2.5, yet the
			// offsets visited are 0, 2, 4, 6 rather than 0, 2.5, 5, 7.5.
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoShorts(Date startRange, Date endRange, short[] inputData, short[] filteredData, short[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				// (short) of a double passes through int and keeps the low 16 bits, so 40000.0
				// stores as -25536.
				outputData[i] = (short) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoShorts(BigDecimal startRange, BigDecimal endRange, short[] inputData, short[] filteredData, short[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (short) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoInts(Date startRange, Date endRange, int[] inputData, int[] filteredData, int[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				// The table difference is taken in int and can wrap before widening. The (int)
				// cast truncates toward zero and saturates at the int limits, so -2.7 stores as
				// -2.
				outputData[i] = (int) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoInts(BigDecimal startRange, BigDecimal endRange, int[] inputData, int[] filteredData, int[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (int) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoLongs(Date startRange, Date endRange, long[] inputData, long[] filteredData, long[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				// The table difference is taken in long, then widened to double, so entries beyond
				// 2^53 in size lose low-order digits. The (long) cast truncates toward zero and
				// saturates at the long limits.
				outputData[i] = (long) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoLongs(BigDecimal startRange, BigDecimal endRange, long[] inputData, long[] filteredData, long[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (long) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoDecimals(Date startRange, Date endRange, BigDecimal[] inputData, BigDecimal[] filteredData, BigDecimal[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				// The whole blend stays in BigDecimal and reads fractionDecimal rather than
				// fraction. The product's scale is the sum of its operands' scales: 0.25 times
				// 10.0 gives 2.500.
				outputData[i] = inputData[index].add(fractionDecimal.multiply(inputData[index + 1].subtract(inputData[index])));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Double values.
	 * 
	 * @param startRange
	 *            A double value.
	 * @param endRange
	 *            A double value;
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleRangeIntoDoubles(double startRange, double endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// The range may be negative; the step is then negative and the values descend. From 10 to
		// 0 with count 4 they are 10, 7.5, 5, 2.5.
		double range = endRange - startRange;

		double step = range / count;
		double startValue = startRange;

		// With a range from 0 to 10 and count 5, the values handed to accepts are 0, 2, 4, 6, 8.
		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			// The value is built by repeated addition rather than recomputed from i, so double
			// rounding builds up: adding 0.1 ten times gives 0.9999999999999999, not 1.0.
			startValue += step;
		}
	}

	/**
	 * Interpolate Double values.
	 * 
	 * @param startRange
	 *            A double value.
	 * @param endRange
	 *            A double value;
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleRangeIntoFloats(double startRange, double endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Float values.
	 * 
	 * @param startRange
	 *            A float value.
	 * @param endRange
	 *            A float value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatRangeIntoDoubles(float startRange, float endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// endRange - startRange is evaluated in float before widening, so the range carries float
		// rounding: 1.0e8f - 1.0f is still 1.0e8. Only the stepping runs in double.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Float values.
	 * 
	 * @param startRange
	 *            A float value.
	 * @param endRange
	 *            A float value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatRangeIntoFloats(float startRange, float endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Long values.
	 * 
	 * @param startRange
	 *            A long value.
	 * @param endRange
	 *            A long value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongRangeIntoDoubles(long startRange, long endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// The subtraction is done in long and wraps for ends more than Long.MAX_VALUE apart. The
		// range and startValue then pass through double, which holds integers exactly only up to
		// 2^53.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Long values.
	 * 
	 * @param startRange
	 *            A long value.
	 * @param endRange
	 *            A long value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongRangeIntoFloats(long startRange, long endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Int values.
	 * 
	 * @param startRange
	 *            A int value.
	 * @param endRange
	 *            A int value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntRangeIntoDoubles(int startRange, int endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// endRange - startRange is evaluated in int before widening, so ends more than
		// Integer.MAX_VALUE apart wrap: 2147483647 - (-1) gives -2147483648.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Int values.
	 * 
	 * @param startRange
	 *            A int value.
	 * @param endRange
	 *            A int value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntRangeIntoFloats(int startRange, int endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Short values.
	 * 
	 * @param startRange
	 *            A short value.
	 * @param endRange
	 *            A short value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortRangeIntoDoubles(short startRange, short endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// Short ends are promoted to int before subtracting, so the range never wraps: -32768 to
		// 32767 gives 65535.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Short values.
	 * 
	 * @param startRange
	 *            A short value.
	 * @param endRange
	 *            A short value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortRangeIntoFloats(short startRange, short endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Byte values.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteRangeIntoDoubles(byte startRange, byte endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// Byte ends are promoted to int before subtracting, so -128 to 127 gives 255 without
		// wrapping.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Byte values.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteRangeIntoFloats(byte startRange, byte endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoFloats(Date startRange, Date endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoDoubles(Date startRange, Date endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		long startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (accepts(new Date(startValue), i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoFloats(BigDecimal startRange, BigDecimal endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoDoubles(BigDecimal startRange, BigDecimal endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]);
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate double samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoDoubles(double[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		// nullMask is read once. When it is null, no index is tested and every element goes
		// straight to accepts.
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			// The mask is tested before accepts. An index flagged null goes to setNullAt and never
			// reaches accepts, and outputData[i] is not written here. When a mask is present it
			// must cover indices 0 through count - 1.
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// mapValues is the table being blended; index and index + 1 must both lie inside
				// it. accepts receives the raw sample from inputData.
				outputData[i] = (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate double samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoFloats(double[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// The cast to float rounds to the nearest float, so integers above 2^24 in size
				// can shift: 16777217.0 stores as 16777216.
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate float samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoDoubles(float[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate float samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoFloats(float[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate long samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoDoubles(long[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate long samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoFloats(long[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate int samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoDoubles(int[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate int samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoFloats(int[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate short samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoDoubles(short[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate short samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoFloats(short[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate byte samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoDoubles(byte[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate byte samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoFloats(byte[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Date samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoDoubles(Date[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate Date samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoFloats(Date[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Decimal samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoDoubles(BigDecimal[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// fractionDecimal is converted to double here, so only about 16 significant digits
				// of it take part.
				outputData[i] = mapValues[index] + fractionDecimal.doubleValue() * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate Decimal samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoFloats(BigDecimal[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fractionDecimal.doubleValue() * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoDates(double[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// The millisecond span between the two table Dates is a long; after scaling by
				// fraction, the sum is cast back to long, which truncates toward zero. For
				// non-negative times, a 3 ms span at fraction 0.5 lands 1 ms after
				// mapValues[index].
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				// A new Date is stored for each element, so an output entry never shares its
				// object with mapValues.
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoDates(float[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoDates(long[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoDates(int[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoDates(short[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoDates(byte[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoDates(Date[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoDates(BigDecimal[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// fractionDecimal is narrowed to double before it scales the millisecond span, and
				// the sum is truncated toward zero by the long cast.
				long l = (long) (mapValues[index].getTime() + fractionDecimal.doubleValue() * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Decimal values into Decimals.
	 * 
	 * @param inputData
	 *            The input decimal values.
	 * @param mapValues
	 *            The decimal values interpolated between.
	 * @param outputData
	 *            The output values.
	 */
	void interpolateDecimalSamplesIntoDecimals(BigDecimal[] inputData, BigDecimal[] mapValues, BigDecimal[] filteredData, BigDecimal[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (accepts(inputData[i], i, filteredData, outputData))
			{
				// Unlike the other sample methods, the result stays in BigDecimal, and its scale
				// grows with the scales of fractionDecimal and the table entries.
				outputData[i] = mapValues[index].add(fractionDecimal.multiply(mapValues[index + 1].subtract(mapValues[index])));
			}
		}
	}

	/**
	 * Interpolate Byte values into bytes.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data.
	 * @param outputData
	 *            Holds the interpolated value.
	 */
	void interpolateByteOverByteRange(byte startRange, byte endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			// accepts receives the double range value. The blend is narrowed to byte through int,
			// keeping the low eight bits, as in interpolateDecimalRangeIntoBytes.
			if (accepts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (byte) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	private ContinuousDataMap.DataMapBase dataMap;
	/**
	 * Position between table entries index and index + 1, where 0 yields the first and 1 the
	 * second. With entries 10 and 20, a fraction of 0.25 yields 12.5.
	 */
	double fraction;
	/**
	 * Lower of the two table positions blended. Every write also reads index + 1, so index must be
	 * at most the table length minus 2, and the table needs at least two entries.
	 */
	int index;
	/**
	 * BigDecimal counterpart of fraction. It is read by the Decimal methods and by
	 * interpolateDateRangeIntoDecimals in place of fraction.
	 */
	BigDecimal fractionDecimal;
	/**
	 * Number of elements each method visits. Output arrays, sample input arrays and the null mask
	 * must hold at least count entries. At zero the loops do nothing, except that the Decimal
	 * range methods divide by zero first and throw.
	 */
	int count;
	/**
	 * May be null, in which case the sample methods treat no element as null. The range methods
	 * never read it.
	 */
	NullMask nullMask;
}
