/*
 * Hands the aggregation of each bin to an IUserDefinedAggregator supplied as the factory
 * parameter. startBinning forwards the field index, output array index and capacity to it. After
 * binning, endBinning asks it for the result class, normalizes that class and checks it against a
 * fixed list. For every bin, UserDefinedAggregator collects field indices into a BinInfoImpl. On
 * endAggregation, or on the first getter call, it asks the user aggregator once for that bin's
 * value, and the getters convert or cast it. Any Throwable from user code is rethrown as an Error
 * that keeps only the original message.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.filter.IBinInfo;
import com.zalnono.openviz3.filter.IUserDefinedAggregator;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Aggregator factory that delegates the aggregation of each bin to an
 * {@link IUserDefinedAggregator}.
 */
class UserDefinedAggregatorFactory extends AggregatorFactory
{

	public UserDefinedAggregatorFactory(int fieldIndex, int outputArrayIndex, Object value)
	{
		super(outputArrayIndex, value);

		// instanceof is also false for null, so a missing aggregator is refused here as well.
		if (!(value instanceof IUserDefinedAggregator))
			throw new Error("invalid parameter specified for UserDefinedAggregator aggregator"); //$NON-NLS-1$

		_userAggregator = (IUserDefinedAggregator) value;

		// The field index is stored only so startBinning can forward it to the user aggregator.
		_fieldIndex = fieldIndex;
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#getFactoryType()
	 */
	public int getFactoryType()
	{
		// Unlike the value-based factories, this one reports fieldIndexFactory, and its aggregator
		// receives field indices through binFieldIndex instead of data values.
		return fieldIndexFactory;
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#startBinning(java.lang.Class, int)
	 */
	public void startBinning(Class dataType, int allocatedCapacity)
	{
		// The data type passed in is ignored; the user aggregator chooses its own output type
		// later, in endBinning.
		try
		{
			_userAggregator.startBinning(_fieldIndex, _outputArrayIndex, allocatedCapacity);
		}
		catch (Throwable e)
		{
			throw new Error("call to IUserDefinedAggregator.startBinning() failed: \"" + e.getMessage() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#endBinning()
	 */
	public void endBinning()
	{
		// The output type is settled here, after binning, rather than in startBinning as the other
		// factories do. Code that reads the output type must therefore wait until this call has
		// finished.
		Class dataType;
		try
		{
			dataType = _userAggregator.endBinning();
		}
		catch (Throwable e)
		{
			throw new Error("call to IUserDefinedAggregator.endBinning() failed: \"" + e.getMessage() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// The returned class is normalized with convertToPrimitiveType before the check. Only
		// twelve classes pass: the six numeric primitives, PointFloat3, PointFloat2, Color,
		// String, Date and BigDecimal.
		Class pt = convertToPrimitiveType(dataType);
		
		if ((pt != byte.class) && (pt != short.class) && (pt != int.class) && (pt != long.class) && 
			(pt != float.class) && (pt != double.class) && (pt != PointFloat3.class) && 
			(pt != PointFloat2.class) && (pt != Color.class) && (pt != String.class) && (pt != Date.class) && 
			(pt != BigDecimal.class))
			throw new Error("call to IUserDefinedAggregator.endBinning() returned invalid type"); //$NON-NLS-1$

		_outputType = pt;
	}

	/**
	 * @see com.zalnono.openviz3.filter.IAggregatorFactory#createAggregator()
	 */
	public Aggregator createAggregator()
	{
		// Every aggregator created here shares the same user aggregator instance, so any state it
		// keeps is shared across bins.
		return new UserDefinedAggregator(_userAggregator);
	}

	private IUserDefinedAggregator _userAggregator;
	private int _fieldIndex;

	private static class UserDefinedAggregator extends FieldIndexAggregator
	{
		private IUserDefinedAggregator _userAggregator;
		private BinInfoImpl _binInfo;
		/**
		 * Null is a legitimate result meaning the bin has no value, so _computed is kept
		 * separately. Without it, a null result would cause the user aggregator to be called
		 * again.
		 */
		private Object _aggregatedValue;
		private boolean _computed;

		public UserDefinedAggregator(IUserDefinedAggregator userAggregator)
		{
			_userAggregator = userAggregator;
		}

		/**
		 * @see com.zalnono.openviz3.filter.IAggregator#initAggregation(int,
		 *      com.zalnono.openviz3.fw.field.IDataArrayCollection)
		 */
		public void initAggregation(int binIndex, IDataArrayCollection dataArrays)
		{
			// Starts a bin with an empty BinInfoImpl and clears the previous bin's result, so the
			// next getter asks the user aggregator again.
			_binInfo = new BinInfoImpl(binIndex, dataArrays);
			_aggregatedValue = null;
			_computed = false;
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#endAggregation()
		 */
		public void endAggregation()
		{
			computeResult();
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.FieldIndexAggregator#binFieldIndex(int)
		 */
		public void binFieldIndex(int fieldIndex)
		{
			// Field indices are appended in call order, and getFieldIndices later hands them to
			// user code in that same order.
			_binInfo.pushBack(fieldIndex);
		}

		/**
		 * Calls the user aggregator at most once per bin. _computed and the value are set only
		 * after the call returns, so a call that throws leaves the bin uncomputed and a later
		 * getter will try again.
		 */
		private void computeResult()
		{
			if (!_computed)
			{
				Object aggregatedValue;
				try
				{
					aggregatedValue = _userAggregator.getAggregatedValueForBin(_binInfo);
					_computed = true;
					_aggregatedValue = aggregatedValue;
				}
				catch (Throwable e)
				{
					throw new Error("call to IUserDefinedAggregator.getAggregatedValueForBin(IBinInfo binInfo) failed: \"" + e.getMessage() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getByteResult()
		 */
		public byte getByteResult()
		{
			// Every getter computes first, so results are available even if endAggregation has not
			// run yet.
			computeResult();
			try
			{
				// TypeUtil does the numeric conversion, so a user value such as a Double can be
				// read as a byte. Any conversion failure becomes an Error naming the target type.
				return TypeUtil.byteValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a byte value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getShortResult()
		 */
		public short getShortResult()
		{
			computeResult();
			try
			{
				return TypeUtil.shortValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a short value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getIntResult()
		 */
		public int getIntResult()
		{
			computeResult();
			try
			{
				return TypeUtil.intValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a int value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getLongResult()
		 */
		public long getLongResult()
		{
			computeResult();
			try
			{
				return TypeUtil.longValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a int value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getFloatResult()
		 */
		public float getFloatResult()
		{
			computeResult();
			try
			{
				return TypeUtil.floatValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a float value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDoubleResult()
		 */
		public double getDoubleResult()
		{
			computeResult();
			try
			{
				return TypeUtil.doubleValue(_aggregatedValue);
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a double value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getDateResult()
		 */
		public Date getDateResult()
		{
			computeResult();
			try
			{
				// A null result passes the cast and is returned as null. A value of another class
				// throws ClassCastException, which is rethrown as an Error.
				return (Date) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a Date value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getStringResult()
		 */
		public String getStringResult()
		{
			computeResult();
			try
			{
				return (String) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a String value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getCurrencyResult()
		 */
		public BigDecimal getCurrencyResult() 
		{
			computeResult();
			try
			{
				return (BigDecimal) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a BigDecimal value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getColorResult()
		 */
		public Color getColorResult()
		{
			computeResult();
			try
			{
				return (Color) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a Color value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getPointFloat2Result()
		 */
		public PointFloat2 getPointFloat2Result()
		{
			computeResult();
			try
			{
				return (PointFloat2) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a PointFloat2 value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#getPointFloat3Result()
		 */
		public PointFloat3 getPointFloat3Result()
		{
			computeResult();
			try
			{
				return (PointFloat3) _aggregatedValue;
			}
			catch (Throwable e)
			{
				throw new Error("failed to convert result, returned by Aggregator, to a PointFloat3 value"); //$NON-NLS-1$
			}
		}

		/**
		 * @see com.zalnono.openviz3.filter.AggregatorFactory.Aggregator#hasResult()
		 */
		public boolean hasResult()
		{
			computeResult();
			// The user aggregator signals an empty bin by returning null.
			if (_aggregatedValue == null)
				return false;
			return true;
		}
		
		/**
		 * The read-only view of one bin that user code receives: its bin index, the field indices
		 * collected for it, and access to the data arrays restricted to those indices.
		 */
		private class BinInfoImpl implements IBinInfo
		{
			private ArrayInt _fieldIndices;
			private int _binIndex;
			private IDataArrayCollection _dataArrays;

			public BinInfoImpl(int binIndex, IDataArrayCollection dataArrays)
			{
				_binIndex = binIndex;
				_dataArrays = dataArrays;
				_fieldIndices = new ArrayInt();
			}

			public void pushBack(int fieldIndex)
			{
				_fieldIndices.pushBack(fieldIndex);
			}

			/**
			 * @see com.zalnono.openviz3.filter.IBinInfo#getBinIndex()
			 */
			public int getBinIndex()
			{
				return _binIndex;
			}

			/**
			 * @see com.zalnono.openviz3.filter.IBinInfo#getFieldIndices()
			 */
			public int[] getFieldIndices()
			{
				return _fieldIndices.getNativeArrayInt();
			}

			/**
			 * @see com.zalnono.openviz3.filter.IBinInfo#getDataValuesForBin(int)
			 */
			public Object[] getDataValuesForBin(int dataArrayIndex)
			{
				int size = _dataArrays.getNumDataArrays();

				// Rejects indices outside the collection before any data is touched; both lookup
				// methods raise the same Error message.
				if (dataArrayIndex < 0 || dataArrayIndex >= size)
					throw new Error("IBinInfo.getDataTypeForBin(int dataArrayIndex): invalid dataArrayIndex specified by user defined aggregator "); //$NON-NLS-1$

				// An empty bin gives null instead of an empty array, so user code must check for
				// null.
				if (_fieldIndices.getNumValues() == 0)
					return null;
				
				IDataArray da = _dataArrays.getDataArray(dataArrayIndex);
				// Collects the values and the null mask at this bin's field indices only, then
				// builds a Java array from them and casts it to Object[] for the user aggregator.
				return (Object[])ArrayUtil.createJavaArray(da.getValuesAtIndices(_fieldIndices),
						da.getNullMaskAtIndices(_fieldIndices), true);
			}

			/**
			 * @see com.zalnono.openviz3.filter.IBinInfo#getDataType(int)
			 */
			public Class getDataType(int dataArrayIndex)
			{
				int size = _dataArrays.getNumDataArrays();

				if (dataArrayIndex < 0 || dataArrayIndex >= size)
					throw new Error("IBinInfo.getDataTypeForBin(int dataArrayIndex): invalid dataArrayIndex specified by user defined aggregator "); //$NON-NLS-1$

				IDataArray da = _dataArrays.getDataArray(dataArrayIndex);
				// Reports the declared class of the whole data array; it does not depend on the
				// bin's indices.
				return da.getDataClass();
			}
		}
	}
}
