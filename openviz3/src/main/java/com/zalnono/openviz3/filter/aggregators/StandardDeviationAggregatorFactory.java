/*
 * Computes the sample standard deviation of each bin's values. The factory accepts no parameter.
 * It maps every primitive numeric input to a double output and BigDecimal to BigDecimal. Each
 * binValues overload makes two passes over the array: the first finds the mean, and the second
 * sums squared deviations from it. The total is divided by n-1 and its square root is stored in
 * _result. All arithmetic runs in double, including for BigDecimal input, and getCurrencyResult
 * converts the double back at the end.
 */
package com.zalnono.openviz3.filter.aggregators;

import java.math.BigDecimal;

/**
 * Aggregator factory computing the sample standard deviation of the values
 * in each bin.
 */
class StandardDeviationAggregatorFactory extends AggregatorFactory
{

	public StandardDeviationAggregatorFactory(int fieldIndex, int outputArrayIndex, Object value)
	{
		super(outputArrayIndex, value);
		// The aggregator takes no configuration, so any non-empty parameter is refused with an
		// Error.
		if (!isValueEmpty(value))
			throw new Error("invalid parameter specified for StandardDeviation aggregator"); //$NON-NLS-1$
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
		// Integer inputs widen to a double result because a standard deviation is generally
		// fractional; Date, String and other types raise an Error.
		if (dataType == byte.class || dataType == short.class || dataType == int.class
			|| dataType == long.class || dataType == float.class || dataType == double.class)
			_outputType = double.class;
		else if (dataType == BigDecimal.class)
			_outputType = BigDecimal.class;
		else
			throw new Error("invalid type \"" + dataType.toString() + "\" passed to StandardDeviation aggregator"); //$NON-NLS-1$ //$NON-NLS-2$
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
		return new StandardDeviationAggregator();
	}

	public static class StandardDeviationAggregator extends SortedAggregator
	{
		/**
		 * These fields persist across bins. When a bin has fewer than two values, _result and
		 * _mean keep the previous bin's numbers, and only _hasResult marks them as stale.
		 */
		protected double _result;
		protected double _mean;
		protected int _numValues;
		protected boolean _hasResult;

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, byte[])
		 */
		public void binValues(int binIndex, byte[] list)
		{
			_numValues = list.length;
			// The sample formula divides by n-1, so a single value would give 0/0 = NaN. Bins of
			// size 0 or 1 are reported as having no result instead.
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				// The mean must be complete before the second pass, because every squared
				// deviation is measured from it.
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += (double) list[i];
				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				// Sample variance divides by n-1, not n. Example: values 2,4,4,4,5,5,7,9 have mean
				// 5 and squared deviations summing to 32; 32/7 = 4.571 and its square root is
				// about 2.138.
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, short[])
		 */
		public void binValues(int binIndex, short[] list)
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += (double) list[i];

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, int[])
		 */
		public void binValues(int binIndex, int[] list)
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += (double) list[i];

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, long[])
		 */
		public void binValues(int binIndex, long[] list)
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += (double) list[i];

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, float[])
		 */
		public void binValues(int binIndex, float[] list)
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += (double) list[i];

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, double[])
		 */
		public void binValues(int binIndex, double[] list)
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				for (int i = 0; i < _numValues; i++)
					_mean += list[i];

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					double temp = list[i];
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, BigDecimal[])
		 */
		public void binValues(int binIndex, BigDecimal[] list) 
		{
			_numValues = list.length;
			if(_numValues < 2)
				_hasResult = false;
			else
			{
				_mean = 0;
				// Each BigDecimal is reduced to a double, so digits beyond double precision do not
				// affect the result.
				for (int i = 0; i < _numValues; i++)
					_mean += list[i].doubleValue ();

				_mean = _mean / _numValues;

				_result = 0;
				for (int i = 0; i < _numValues; i++)
				{
					// The same double conversion as the first pass, so the mean and the deviations
					// use identical values.
					double temp = list[i].doubleValue();
					_result = _result + (temp - _mean) * (temp - _mean);
				}
				_result = _result / (_numValues - 1);
				_result = Math.sqrt(_result);
				_hasResult = true;
			}
		}



		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDoubleResult()
		 */
		public double getDoubleResult()
		{
			return _result;
		}

		/*
		 * @see
		 * com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getCurrencyResult
		 * ()
		 */
		public BigDecimal getCurrencyResult() 
		{
			// new BigDecimal(double) keeps the exact binary value of the double, so the result can
			// carry many more digits than the inputs.
			return new BigDecimal (_result);
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#hasResult()
		 */
		public boolean hasResult()
		{
			// Stays false for bins with fewer than two values; the stored numbers must not be used
			// then.
			return _hasResult;
		}	
	}
}
