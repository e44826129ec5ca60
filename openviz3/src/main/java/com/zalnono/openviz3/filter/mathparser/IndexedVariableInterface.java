package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

/**
 * An interface defining how users of the {@link ParseEngine} can define an
 * indexed variable to that can be used by the equation parser to input and
 * output values. the index generally represents a data array accessed by that
 * index. There can also be methods of retrieving all the data arrays at once.
 */
interface IndexedVariableInterface
{
	/**
	 * Return whether the array at the given index is valid for writing.
	 */
	abstract public boolean checkArrayIndexForWriting(int index);

	/**
	 * Return whether the array at the given index is valid for reading.
	 */
	abstract public boolean checkArrayIndexForReading(int index);

	/**
	 * If an index denotes an entry that can have a particular type, this method
	 * returns the class of the that type.
	 * 
	 * @param index
	 *            entry index of interest
	 * @return the class setting it
	 */
	abstract public Class<?> getType(int index);

	/**
	 * Set the type of data for the entries in a dataset. Returns whether this
	 * could be done successfully.
	 * 
	 * @param theClass
	 */
	abstract public boolean setType(Class<?> theClass);

	/**
	 * Return whether or not the dataset entry at the given index can be read
	 * from.
	 */
	abstract public boolean isReadable(int index);

	/**
	 * Return whether or not the dataset entry at the given index can be written
	 * to.
	 */
	abstract public boolean isWriteable(int index);

	/**
	 * Get the Dimensions of the dataset entry at the given index.
	 */
	abstract public Dimensions getDimensions(int index);

	/**
	 * Return whether or not the dimensions of the dataset entries can be
	 * changed. It should not reject attempts to set the dims to their current
	 * value.
	 */
	abstract public boolean areDimsFixed();

	/**
	 * Set the Dimensions of the dataset entries to the given dims.
	 */
	abstract public boolean setDimensions(Dimensions dims);

	/**
	 * Set the value at the given index.
	 */
	abstract public void setValue(int index, Value v) throws Exception;

	/**
	 * Return the value of one element of the entry at the given index.
	 */
	abstract public Value getValue(int index, int element) throws Exception;

	/**
	 * Allocate storage for entry (only called in interface implementors for
	 * variables are writeable). (Precondition: and the Dimensions and type have
	 * been set).
	 */
	abstract public boolean allocStorage();

	/**
	 * Do any needed cleanup now an equation has set all the values in the
	 * dataset entry.
	 */
	abstract public void evaluationFinished();

	/**
	 * Keep the current value of the entries. Called if during evaluation at an
	 * evaluation loop index > 0 a different type is assigned to the entry than
	 * was at an loop index 0, or the dims don't remain fixed. (only called in
	 * interface implementors for variables are writeable). (Precondition: and
	 * the Dimensions and type have been set).
	 */
	abstract public void keepCurrentValues();

	/**
	 * Return an object representing all the entries in dataset. This is used
	 * when an equation assigns one indexed variables to another, to provide an
	 * efficient method for copying all the values to the other indexed
	 * variable. This method may return null if no such method exists.
	 */
	abstract public Object getAllVariables() throws Exception;

	/**
	 * Set all the entries in the dataset to the object returned by the getter.
	 */
	abstract public void setAllVariables(Object v) throws Exception;

	/**
	 * Cleanup the memory used by this indexed variable.
	 */
	abstract public void cleanup();
}
