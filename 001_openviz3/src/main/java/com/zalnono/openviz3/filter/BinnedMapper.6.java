package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps values to table values through non-uniform bins.
 */
public class BinnedMapper
{
	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, byte[] tableValues, byte[] defaultValue, byte[] output)
	{
		// Both fields are assigned before the loop and keep these values after return. For
		// example, boundaries {0.0, 2.5, 10.0} gives edgeCount 3. A null boundaries array throws
		// NullPointerException here, before any output is written.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		// Fast path for when neither mask exists, so no element pays for a per-element null test.
		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				// Short input spans -32768 to 32767 and is passed to findInterval as is.
				int index = findInterval(input[i]);
				if (index == -1)
				{
					// Only USE_DEFAULT and USE_NULL act; under any other behavior the output slot
					// and its null state keep whatever they held before the call.
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// Only the first element of the default array is used; a null default
						// array marks the element null instead of writing anything.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// tableValues needs an entry at every index findInterval can return other than
					// -1.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			// Reached when either mask exists. inputContainsNull is true only when inputNullMask
			// is non-null, which keeps the dereference below from running when only the bin mask
			// is present.
			for (int i = 0; i < binCount; i++)
			{
				// The element mask is tested before the lookup, so a masked element is never
				// looked up, defaulted or written.
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					// The bin mask is consulted only for in-range results; an out-of-range element
					// follows the out-of-range behavior whatever the bin mask holds.
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, PointFloat2[] tableValues, PointFloat2[] defaultValue, PointFloat2[] output)
	{
		// Same rules as the byte-table overload.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Output slots receive the same PointFloat2 references held in tableValues,
					// not copies, so one table entry can fill many slots.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, PointFloat3[] tableValues, PointFloat3[] defaultValue, PointFloat3[] output)
	{
		// Same rules as the byte-table overload.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Output slots receive the same PointFloat3 references held in tableValues,
					// not copies.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Date[] tableValues, Date[] defaultValue, Date[] output)
	{
		// Same rules as the byte-table overload. Date is mutable, and every slot mapped to a bin
		// holds that bin's single instance.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// The one default Date instance fills every out-of-range slot, so mutating
						// one of those slots changes them all.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Mutating a Date taken from output changes the table entry and every other
					// slot mapped to that bin.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Color[] tableValues, Color[] defaultValue, Color[] output)
	{
		// Same rules as the byte-table overload; the Color table entries are shared, not copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, String[] tableValues, String[] defaultValue, String[] output)
	{
		// Same rules as the byte-table overload; the String table entries are shared, not copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, BigDecimal[] tableValues, BigDecimal[] defaultValue, BigDecimal[] output)
	{
		// Same rules as the byte-table overload; the BigDecimal table entries are shared, not
		// copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Object[] tableValues, Object[] defaultValue, Object[] output)
	{
		// Same rules as the byte-table overload. Whatever objects tableValues holds are shared by
		// reference, so mutable ones are visible through every slot mapped to their bin.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// The runtime type of output must accept defaultValue[0], or the store
						// throws ArrayStoreException.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// The runtime type of output must accept the table element, or the store
					// throws ArrayStoreException.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, double[] tableValues, double[] defaultValue, double[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255. Otherwise
		// the rules match the short-input overloads.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Primitive table values are copied into output, so later changes to
					// tableValues do not reach results already written.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			// Reached when either mask exists; elements masked by inputNullMask skip the lookup
			// entirely.
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, float[] tableValues, float[] defaultValue, float[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, long[] tableValues, long[] defaultValue, long[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, int[] tableValues, int[] defaultValue, int[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, short[] tableValues, short[] defaultValue, short[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/**
	 * Read only when a value falls outside every bin, so a null map goes unnoticed until the first
	 * out-of-range element reaches it, and then throws NullPointerException partway through the
	 * output.
	 */
	private BinnedDataMap.DataMap dataMap;
	/**
	 * Every overload loops up to this count, not to input.length or output.length, so it must not
	 * exceed either length or the loop throws ArrayIndexOutOfBoundsException after some elements
	 * are already written.
	 */
	int binCount;
	int edgeCount;
	/**
	 * Indexed by element position; an element flagged here is never looked up, so its raw input
	 * value has no effect.
	 */
	NullMask inputNullMask;
	/**
	 * Indexed by the bin index findInterval returns, not by element position, so a null flag here
	 * nulls every element that lands in that bin.
	 */
	NullMask inputNullMask2;
	/**
	 * Holds the caller's array itself rather than a copy, so changing that array after a call
	 * changes what later lookups see.
	 */
	double[] boundaries;

}
