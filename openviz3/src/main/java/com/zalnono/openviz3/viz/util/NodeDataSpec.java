package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.filter.NodeDataSetupEnum;
import com.zalnono.openviz3.fw.field.DataArray;

/**
 * Holds one node data specification.
 */
public class NodeDataSpec {
	/**
	 * Setup, index and value are fixed at construction. dataArray and outputType stay null until
	 * their setters run.
	 */
	private NodeDataSetupEnum dataSetup;
	private int dataArrayIndex;
	private Object value;
	private DataArray dataArray;
	private Class<?> outputType;

	/**
	* Creates one result data specification. A value can be specified for
	* data created by NODE_INIT_TO_VALUE. Value will be ignored in all other
	* cases.
	* @param sourceIndex current data
	* @param set data creation
	* @param toValue data value
	*/
	public NodeDataSpec (
		int sourceIndex,
		NodeDataSetupEnum set,
		Object toValue)
	{
		dataArrayIndex = sourceIndex;
		dataSetup = set;
		// Stored as given, possibly null. Per the class docs it is used only for
		// NODE_INIT_TO_VALUE.
		value = toValue;
	}

	/**
	* Creates one result data specification.
	* @param sourceIndex current data
	* @param set data creation
	*/
	public NodeDataSpec (
		int sourceIndex,
		NodeDataSetupEnum set)
	{
		// Stores a null value.
		this (sourceIndex, set, null);
	}
	/**
	* Return the type of setup for this specification.
	* @return the type of setup for this specification
	*/
	public NodeDataSetupEnum getDataSetup () { return dataSetup; }

	/**
	* Return the value to be used for the dataSetup.
	* NODE_INIT_TO_VALUE.
	* @return the value to be used
	*/
	public Object getValue () { return value; }

	/**
	* Return current workspace index for this specification.
	* @return the index into current data for the source data
	*/
	public int getDataArrayIndex () { return dataArrayIndex; }

	/**
	* Return current data for this specification.
	* @return the DataArray for the source data
	*/
	public DataArray getDataArray () { return dataArray; }

	/**
	* Set current data for this specification.
	* @param current the DataArray for the source data
	*/
	public void setDataArray (DataArray current) { dataArray = current; }

	/**
	* Set type for result data.
	* @param type the class whose size and type we should use
	*/
	public void setOutputType(Class<?> type) { outputType = type; }

	/**
	* Return type for result data.
	* @return the type info for this spec's data
	*/
	public Class<?> getOutputType() { return outputType; }
}
