/*
 * Sums each bin's values one at a time. SumAggregator is fed by binFirstValue, which starts a bin:
 * it resets the count to 1 and creates a fresh accumulator for the value's type. binValue then
 * adds every further value. Primitive numbers are widened and summed as double, BigDecimal values
 * are summed exactly, and Date values are summed as millisecond counts. startBinning offers only
 * double or BigDecimal output, and each helper class also provides getMean, dividing its running
 * sum by a count supplied by the caller.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.util.Common;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Aggregator factory computing the sum of the values in each bin.
 */
class SumAggregatorFactory extends AggregatorFactory
{

	public SumAggregatorFactory(int fieldIndex, int outputArrayIndex, Object value)
	{
		super(outputArrayIndex, value);
		// Sum takes no configuration, so any non-empty parameter stops construction with an Error.
		if (!isValueEmpty(value))
			throw new Error("invalid parameter specified for Sum aggregator"); //$NON-NLS-1$
	}
	
	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#getFactoryType()
	 */
	public int getFactoryType()
	{
		return nodeDataFactory;
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#startBinning(java.lang.Class, int)
	 */
	public void startBinning(Class dataType, int allocatedCapacity)
	{
		// Every primitive numeric input is summed and reported as double; BigDecimal keeps its own
		// type. Date is not listed, so Date input is refused here even though the aggregator has
		// Date overloads.
		if (dataType == byte.class || dataType == short.class || dataType == int.class
			|| dataType == long.class || dataType == float.class || dataType == double.class)
			_outputType = double.class;
		else if (dataType == BigDecimal.class)
			_outputType = BigDecimal.class;
		else
			throw new Error("invalid type \"" + dataType.toString() + "\" passed to Sum aggregator"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#endBinning()
	 */
	public void endBinning()
	{
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#createAggregator()
	 */
	public Aggregator createAggregator()
	{
		return new SumAggregator();
	}

	public static class SumAggregator extends OneShotAggregator
	{
		/**
		 * Each accumulator is null until the first value of its type arrives. _count holds the
		 * number of values binned in the current bin.
		 */
		protected DoubleSumAggregatorImpl _dblSumAggregator = null;
		protected BigDecimalSumAggregatorImpl _curSumAggregator = null;
		protected DateSumAggregatorImpl _dateSumAggregator = null;
		protected int _count = 0;
		
		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (byte)
		 */
		public void binFirstValue(byte value)
		{
			// binValue uses the accumulator created here, so each bin must begin with
			// binFirstValue of the same type as the values that follow.
			_count= 1;
			// A new accumulator per bin keeps the previous bin's sum from carrying over.
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			// The byte is widened to double on the way in; the same holds for short, int, long and
			// float.
			_dblSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (short)
		 */
		public void binFirstValue(short value)
		{
			_count= 1;
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			_dblSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (int)
		 */
		public void binFirstValue(int value)
		{
			_count= 1;
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			_dblSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (long)
		 */
		public void binFirstValue(long value)
		{
			_count= 1;
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			_dblSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (float)
		 */
		public void binFirstValue(float value)
		{
			_count= 1;
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			_dblSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (double)
		 */
		public void binFirstValue(double value)
		{
			_count= 1;
			_dblSumAggregator = new DoubleSumAggregatorImpl();
			_dblSumAggregator.binFirstValue(value);
		}
		
		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (java.util.Date)
		 */
		public void binFirstValue(Date value) 
		{
			_count= 1;
			_dateSumAggregator = new DateSumAggregatorImpl();
			_dateSumAggregator.binFirstValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binFirstValue
		 * (java.math.BigDecimal)
		 */
		public void binFirstValue(BigDecimal value)
		{
			_count= 1;
			_curSumAggregator = new BigDecimalSumAggregatorImpl();
			_curSumAggregator.binFirstValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (byte)
		 */
		public void binValue(byte value)
		{
			// Adds to the accumulator from binFirstValue; an int bin of 3, 4, 5 leaves a sum of
			// 12.0 and a count of 3.
			_count++;
			_dblSumAggregator.binValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (short)
		 */
		public void binValue(short value)
		{
			_count++;
			_dblSumAggregator.binValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (int)
		 */
		public void binValue(int value)
		{
			_count++;
			_dblSumAggregator.binValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (long)
		 */
		public void binValue(long value)
		{
			_count++;
			_dblSumAggregator.binValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (float)
		 */
		public void binValue(float value)
		{
			_count++;
			_dblSumAggregator.binValue(value);
		}

		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (double)
		 */
		public void binValue(double value)
		{
			_count++;
			_dblSumAggregator.binValue(value);
		}
		
		/*
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (java.util.Date)
		 */
		public void binValue(Date value) 
		{
			_count++;
			_dateSumAggregator.binValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.OneShotAggregator#binValue
		 * (java.math.BigDecimal)
		 */
		public void binValue(BigDecimal value)
		{
			_count++;
			_curSumAggregator.binValue(value);
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDoubleResult
		 * ()
		 */
		public double getDoubleResult()
		{
			// Valid only after a bin was started with a numeric binFirstValue; otherwise the
			// double accumulator is still null.
			return _dblSumAggregator.getSum();
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getCurrencyResult
		 * ()
		 */
		public BigDecimal getCurrencyResult() 
		{
			// Returns the exact BigDecimal total built with add, with no rounding.
			return _curSumAggregator.getSum();
		}
		
		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#hasResult()
		 */
		public boolean hasResult()
		{
			// _count starts at 0 and binFirstValue sets it to 1. It is never set back to 0, so
			// this is false only until the first value is binned.
			if(_count == 0)
				return false;
			return true;
		}		
	}

	/**
	 * Accumulates Date values as a long sum of epoch milliseconds, which can be averaged but has
	 * no meaning as a date by itself.
	 */
	protected static class DateSumAggregatorImpl
	{
		protected long _sum;
		
		public void binFirstValue(Date value) 
		{
			_sum = value.getTime();
		}
	
		public void binValue(Date value) 
		{
			_sum += value.getTime();
		}

		public Date getSum()
		{
			// A sum of dates is not a date, so asking for one always raises an Error.
			throw new Error ("invalid operation for sum DateSumAggregatorImpl"); //$NON-NLS-1$
		}
	
		public Date getMean(int count)
		{
			// Long division truncates toward zero: a sum of 3001 ms over a count of 2 gives 1500
			// ms. A count of 0 throws ArithmeticException.
			long v = _sum / count;
			return new Date(v);
		}
	}

	protected static class BigDecimalSumAggregatorImpl
	{
		protected BigDecimal _sum;
	
		public BigDecimalSumAggregatorImpl() { }
		
		public void binFirstValue(BigDecimal value)
		{
			// The first value becomes the running total directly; BigDecimal is immutable, so
			// later adds create new objects instead of changing the caller's value.
			_sum= value;
		}
	
		public void binValue(BigDecimal value)
		{
			_sum= _sum.add(value);
		}
	
		public BigDecimal getSum()
		{
			return _sum;
		}
	
		public BigDecimal getMean(int count)
		{
			// Divides to 28 decimal places, rounding halves up, then passes the quotient to
			// Common.rescale. Example: a sum of 10 over a count of 3 gives 3.333… with 28 threes
			// before rescaling.
			BigDecimal b = _sum.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP);
			return Common.rescale(b);
		}
	}

	protected static class DoubleSumAggregatorImpl
	{
		protected double _sum;
	
		public DoubleSumAggregatorImpl()
		{
		}
	
		public void binFirstValue(double value)
		{
			_sum= value;
		}
	
		public void binValue(double value)
		{
			_sum+= value;
		}
	
		public double getSum()
		{
			return _sum;
		}
	
		public double getMean(int count)
		{
			// Plain double division: a count of 0 yields Infinity, or NaN when the sum is also 0.
			return _sum / count;
		}
	}
}
