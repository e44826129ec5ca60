package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.DataArray;

/**
 * A variable interface for reading from a data array.
 */
public class InputVariable implements VariableInterface
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Null until setDataArray is called. Every getter dereferences it, so setDataArray must be
	 * called first.
	 */
	TemporaryVariable.ReadVariable readVariable = null;

	/**
	 * Set the DataArray that this InputVariable will read values from.
	 * 
	 * @param dataArray
	 *            array to read values from
	 * @throws Exception
	 *             if the dataArray cannot be accessed
	 */
	public void setDataArray(DataArray dataArray) throws Exception
	{
		// Replaces any earlier array, so reads always come from the most recently set one.
		readVariable = new TemporaryVariable.ReadVariable(dataArray);
	}

	/**
	 * Get the type of value that this input variable contains.
	 */
	@Override
	public Class<?> getType()
	{
		return readVariable.getDataClass();
	}

	/** Input variable cannot be changed so do nothing here. */
	@Override
	public boolean setType(Class<?> theClass)
	{
		return false;
	}

	/**
	 * Get the dimensions of the data array.
	 */
	@Override
	public Dimensions getDimensions()
	{
		return readVariable.getDimensions();
	}

	/** Input variables cannot be set so do nothing here. */
	@Override
	public boolean setDimensions(Dimensions dims)
	{
		return false;
	}

	/*
	 * Not needed for input variables since it's all set in setDataArray()
	 */
	@Override
	public void keepCurrentValues()
	{
	}

	/**
	 * Not needed, the data array is set beforehand.
	 */
	@Override
	public boolean allocStorage()
	{
		return false;
	}

	/**
	 * Do any needed cleanup now an evaluation has finished.
	 */
	@Override
	public void evaluationFinished()
	{
	}

	/** Input variables can always be read from. */
	@Override
	public boolean isReadable()
	{
		return true;
	}

	/** Input variables are read only. */
	@Override
	public boolean isWriteable()
	{
		return false;
	}

	/** Input variables do not report their dims as fixed. */
	@Override
	public boolean areDimsFixed()
	{
		return false;
	}

	/** Should never be called for an input variable. **/
	@Override
	public void setValue(int index, Value value) throws Exception
	{
		throw new Exception("variable is read only");
	}

	/**
	 * Get the value at the given index.
	 */
	@Override
	public Value getValue(int index) throws Exception
	{
		// The index is passed straight to the read variable with no range check here.
		return readVariable.getValue(index);
	}

	/** Input variables must explicitly be cleaned up. */
	@Override
	public void cleanup()
	{
		// The variable must be given a new array with setDataArray before it is read again.
		readVariable = null;
	}
}
