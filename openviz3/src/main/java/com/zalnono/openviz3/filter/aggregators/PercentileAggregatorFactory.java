/*
 * Computes, for each bin, the value found at a configured percentile position in that bin's array.
 * The constructor checks that the percentile lies between 0 and 100. startBinning sets the output
 * type to the bin's own data type, so a byte input gives a byte result. Each PercentileAggregator
 * picks one element by index and stores it in the field for its type; the matching getter returns
 * that field. The pick is by position only, so the result is a true percentile only when the array
 * arrives in ascending order.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Aggregator factory that returns the value at the configured percentile
 * of each sorted bin.
 */
class PercentileAggregatorFactory extends AggregatorFactory
{
	/**
	 * Percentile in the inclusive range 0.0 to 100.0, validated once in the constructor and copied
	 * into every aggregator this factory creates.
	 */
	private double _percentile;

	public PercentileAggregatorFactory(int fieldIndex, int outputArrayIndex, Object percentile)
	{
		super(outputArrayIndex, percentile);
	
		// A parameter that isValueDouble rejects fails here, before any conversion; like the other
		// checks, failures are raised as Error rather than exception.
		if (!isValueDouble(percentile))
			throw new Error("invalid parameter specified for Percentile aggregator"); //$NON-NLS-1$
		
		double v = TypeUtil.doubleValue(percentile);
		// Both ends are accepted: 0 selects the first element of a bin and 100 selects the last.
		if (v < 0.0 || v > 100.0)
			throw new Error("Percentile range should be between 0.0 and 100.0"); //$NON-NLS-1$
		
		_percentile = v;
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
		// The output type always matches the input type with no widening, and percentile works on
		// Date and String as well as numbers. Any other class, such as boolean, stops binning with
		// an Error.
		if (dataType == byte.class)
			_outputType = byte.class;
		else if (dataType == short.class)
			_outputType = short.class;
		else if (dataType == int.class)
			_outputType = int.class;
		else if (dataType == long.class)
			_outputType = long.class;
		else if (dataType == float.class)
			_outputType = float.class;
		else if (dataType == double.class)
			_outputType = double.class;
		else if (dataType == Date.class)
			_outputType = Date.class;
		else if (dataType == BigDecimal.class)
			_outputType = BigDecimal.class;
		else if (dataType == String.class)
			_outputType = String.class;
		else
			throw new Error("invalid type \"" + dataType.toString() + "\" passed to Percentile aggregator"); //$NON-NLS-1$ //$NON-NLS-2$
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
		return new PercentileAggregator(_percentile);
	}
	
	/**
	 * Holds one result slot per supported type, and each binValues overload writes only its own
	 * slot. Slots of other types keep whatever an earlier bin left in them, so callers must read
	 * the getter that matches the output type.
	 */
	private static class PercentileAggregator extends SortedAggregator
	{
		private double _percentile;
		private byte _b;
		private short _s;
		private int _i;
		private long _l;
		private float _f;
		private double _d;
		private BigDecimal _c;
		private String _str;
		private Date _dt;
		/**
		 * Reflects only the most recent binValues call; an empty bin clears it but leaves the
		 * value slots unchanged.
		 */
		private boolean _hasResult;
		
		public PercentileAggregator(double percentile)
		{
			_percentile = percentile;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, byte[])
		 */
		public void binValues(int binIndex, byte[] values)
		{
			// The array must be non-null. An empty array gives no result instead of indexing
			// element 0.
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{				
				// Rounds percentile * (n-1) / 100 to the nearest index, with halves rounding up,
				// so the index stays in 0..n-1. Example: 50 with 5 values gives 50*4/100 = 2.0,
				// plus 0.5, floored to 2, the middle element; 90 with 4 values gives 2.7 + 0.5 =
				// 3.2, floored to 3.
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) / (double)100.0 + 0.5);
				_b = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, short[])
		 */
		public void binValues(int binIndex, short[] values)
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) / (double)100.0 + 0.5);
				_s = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, int[])
		 */
		public void binValues(int binIndex, int[] values) 
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_i = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, long[])
		 */
		public void binValues(int binIndex, long[] values)
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_l = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, float[])
		 */
		public void binValues(int binIndex, float[] values)
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_f = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, double[])
		 */
		public void binValues(int binIndex, double[] values)
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_d = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, Date[])
		 */
		public void binValues(int binIndex, Date[] values) 
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_dt = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, String[])
		 */
		public void binValues(int binIndex, String[] values) 
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_str = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#binValues(int, BigDecimal[])
		 */
		public void binValues(int binIndex, BigDecimal[] values) 
		{
			int numvals = values.length;
			if(numvals == 0)
				_hasResult = false;
			else
			{
				int i = (int)Math.floor((double)(_percentile * (numvals-1)) /  (double)100.0 + 0.5);
				_c = values[i];
				_hasResult = true;
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getByteResult()
		 */
		public byte getByteResult()
		{
			// Returns the byte stored by the last byte[] bin; it is meaningful only while
			// hasResult is true.
			return _b;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getShortResult()
		 */
		public short getShortResult()
		{
			return _s;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getIntResult()
		 */
		public int getIntResult() 
		{
			return _i;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getLongResult()
		 */
		public long getLongResult()
		{
			return _l;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getFloatResult()
		 */
		public float getFloatResult()
		{
			return _f;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDoubleResult()
		 */
		public double getDoubleResult()
		{
			return _d;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDateResult()
		 */
		public Date getDateResult()
		{
			return _dt;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getStringResult()
		 */
		public String getStringResult()
		{
			return _str;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getCurrencyResult()
		 */
		public BigDecimal getCurrencyResult() 
		{
			return _c;
		}
		
		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#hasResult()
		 */
		public boolean hasResult()
		{
			// False after an empty bin, so the getters' values must be ignored for that bin.
			return _hasResult;
		}
	}
}
