package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;

/**
 * A indexed variable used to read the values from an
 * {@link IDataArrayCollection} into the parser. It is defined as implementing
 * an IndexedVariableInterface so it can be specified similar to the output
 * indexed variable.
 * 
 * Note that the entire data array collection is specified all in one call.
 * 
 * @see ParseEngine
 */
public class InputIndexedVariable implements IndexedVariableInterface
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	protected IDataArrayCollection _dataArrayCollection = null;

	protected TemporaryVariable.ReadVariable[] _inputVariables = null;

	protected Dimensions _dimensions = null;

	/**
	 * Construct an InputIndexedVariable that will read its data arrays off a
	 * DataArrayCollection and into a parser.
	 */
	public InputIndexedVariable(ParseEngine theParser)
	{
		// numInputs is registered at construction. It throws when evaluated until
		// setDataArrayCollection has been called.
		theParser.registerVariable("numInputs",
				new NumInputs());
	}

	/**
	 * Set the data array collection that this IndexedVariable will use and
	 * return the dimensions that the data arrays have.
	 * 
	 * @param collection
	 *            data array collection to use
	 * @param defaultDimensions
	 *            default dimensions to use if there are no arrays in the
	 *            collection
	 * @return the dimensions of this indexed variable
	 * @exception Exception
	 */
	public Dimensions setDataArrayCollection(
			IDataArrayCollection collection, Dimensions defaultDimensions)
			throws Exception
	{
		_dataArrayCollection = collection;

		// Read variables are created in collection order, so entry index i reads data array i.
		int numInputs = _dataArrayCollection.getNumDataArrays();

		// create input variables for each data array
		_inputVariables = new TemporaryVariable.ReadVariable[numInputs];

		if (numInputs == 0)
		{
			// With no arrays the caller's default dimensions are used, and numInputs evaluates to
			// 0.
			_dimensions = defaultDimensions;
		}
		else
		{
			IDataArray dataArray1 = _dataArrayCollection.getDataArray(0);

			_inputVariables[0] = new TemporaryVariable.ReadVariable(
					dataArray1);

			_dimensions = dataArray1.getDimensions();
			// Only element counts are compared, so a 2x6 array passes against 3x4 default
			// dimensions.
			if (_dimensions.calculateProduct() != defaultDimensions
					.calculateProduct())
				throw new Exception(
						"data array dimensions does not match the data collections");

			for (int i = 1; i < numInputs; i++)
			{
				IDataArray dataArray = _dataArrayCollection.getDataArray(i);

				// The remaining arrays are merged one by one into the first array's dimensions.
				_dimensions = ValueSpec.mergeDimensions(_dimensions,
						dataArray.getDimensions());

				_inputVariables[i] = new TemporaryVariable.ReadVariable(
						dataArray);
			}
		}
		_dimensions = new Dimensions(_dimensions);

		return _dimensions;
	}

	public class NumInputs extends
			StandardDimensionVariables.ReadOnlyIntegerVariable
	{
		@Override
		public Value getValue(int unused) throws Exception
		{
			if (_inputVariables == null)
				throw new Exception(
						"no input data array collection has been specified");
			return new Value(_inputVariables.length);
		}
	}

	///////////////////////////////////////////////////////////////
	// methods necessary for indexed variable
	///////////////////////////////////////////////////////////////

	/** Uses the same index check as for reading. */
	@Override
	public boolean checkArrayIndexForWriting(int entryIndex)
	{
		return checkArrayIndexForReading(entryIndex);
	}

	/**
	 * Return whether index is a valid index into data array collections.
	 */
	@Override
	public boolean checkArrayIndexForReading(int entryIndex)
	{
		// _inputVariables is null until setDataArrayCollection has been called, so this must not
		// be called before then.
		if (entryIndex < 0 || entryIndex >= _inputVariables.length)
			return false;
		else
			return true;
	}

	/**
	 * Get the type of value that this input variable contains.
	 */
	@Override
	public Class<?> getType(int entryIndex)
	{
		return _inputVariables[entryIndex].getDataClass();
	}

	/** Input indexed variables cannot be changed so do nothing here. */
	@Override
	public boolean setType(Class<?> theClass)
	{
		return false;
	}

	/** Input indexed variables can always be read. */
	@Override
	public boolean isReadable(int entryIndex)
	{
		return true;
	}

	/** Input indexed variables cannot be set so return false. */
	@Override
	public boolean isWriteable(int entryIndex)
	{
		return false;
	}

	/**
	 * Get the dimensions of the given entry in the dataset.
	 */
	@Override
	public Dimensions getDimensions(int entryIndex)
	{
		// All entries share the merged dimensions, so entryIndex is ignored.
		return _dimensions;
	}

	/** Input indexed variables cannot be set so do nothing here. */
	@Override
	public boolean areDimsFixed()
	{
		return false;
	}

	/** Input indexed variables cannot be set so do nothing here. */
	@Override
	public boolean setDimensions(Dimensions dims)
	{
		return false;
	}

	@Override
	public void setValue(int entryIndex, Value value) throws Exception
	{
		throw new Exception("can't set value, variable is read only");
	}

	@Override
	public Value getValue(int dataArrayIndex, int index) throws Exception
	{
		// dataArrayIndex is not range checked here; checkArrayIndexForReading gives the valid
		// range.
		return _inputVariables[dataArrayIndex].getValue(index);
	}

	/** Input indexed variables cannot be set so do nothing here. */
	@Override
	public boolean allocStorage()
	{
		return false;
	}

	/** Input indexed variables cannot be set so do nothing here. */
	@Override
	public void keepCurrentValues()
	{
	}

	/** Input indexed variables don't need to do anything here. */
	@Override
	public void evaluationFinished()
	{
	}

	/**
	 * Get the data array collection that is read from this indexed variable.
	 */
	@Override
	public Object getAllVariables() throws Exception
	{
		// Returns the collection itself, so an aliasing assignment passes this same object to the
		// target's setAllVariables.
		return _dataArrayCollection;
	}

	/** Input indexed variables cannot be set so do nothing here. */
	@Override
	public void setAllVariables(Object dataArrayCollection) throws Exception
	{
		throw new Exception("cannot overwrite input data array collection");
	}

	/** Input indexed variables must explicitly be cleaned up. */
	@Override
	public void cleanup()
	{
		// Afterwards numInputs throws and the index checks cannot run until a new collection is
		// set.
		_dataArrayCollection = null;

		_inputVariables = null;

		_dimensions = null;
	}
}
