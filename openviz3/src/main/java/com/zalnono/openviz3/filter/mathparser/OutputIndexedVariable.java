/*
 * Indexed output variable that holds a list of readable arrays: setAllVariables wraps each array
 * of an incoming collection, and getAllVariables returns them as a new collection. A write to one
 * index runs checkArrayIndexForWriting, which records the index, then setType and setDimensions,
 * allocStorage for a typed write buffer, the setValue calls, and evaluationFinished, which turns
 * the buffer into a readable array at that index or appends it. Type, index, dimensions and
 * keepValues persist between these calls until cleanup resets them.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.ProxyDataArray;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;

public class OutputIndexedVariable
	implements IndexedVariableInterface {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	// storage for output data
	ArrayList<TemporaryVariable.ReadVariable> readVariables = new ArrayList<TemporaryVariable.ReadVariable>();
	TemporaryVariable.WriteVariable writeVariable = null;

	// these variables store the most recent dims, index, and type that have been set
	Class<?> type;
	int index;
	boolean keepValues;
	boolean dimsFixed;
	Dimensions dimensions = null;

	public OutputIndexedVariable() {
		dimsFixed = false;
		keepValues = false;
		index = 0;

	}

	public void fixDimensions(Dimensions dims) {
		this.dimensions = dims;
		dimsFixed = true;
	}

	@Override
	public void setAllVariables(Object vars) throws Exception {
		IDataArrayCollection allVars = (IDataArrayCollection) vars;
		int nDataArrays = allVars.getNumDataArrays();
		IDataArray dArray;
		ProxyDataArray pArray;
		TemporaryVariable.ReadVariable rVar;
		// Clearing first replaces any arrays from an earlier run instead of appending after them.
		readVariables.clear(); // could be something there
		for (int i = 0; i < nDataArrays; i++) {
			dArray = allVars.getDataArray(i);
			// Each array is wrapped in a proxy under its own tag before it becomes readable.
			pArray = new ProxyDataArray(dArray, dArray.getTag());
			rVar = new TemporaryVariable.ReadVariable(pArray);
			readVariables.add(rVar);
		}
	}

	public IDataArrayCollection getDataArrayCollection() {
		DataArrayCollection collection = new DataArrayCollection();
		int nEls = readVariables.size();
		for (int i = 0; i < nEls; i++)
			collection.addDataArray(readVariables.get(i).getDataArray());
		return collection;
	}

	@Override
	public Object getAllVariables() throws Exception {
		return getDataArrayCollection();
	}

	@Override
	public Class<?> getType(int index) {
		return readVariables.get(index).getDataClass();
	}

	@Override
	public Dimensions getDimensions(int index) {
		// One shared dimensions value answers for every index; the index is ignored.
		return dimensions;
	}

	@Override
	public boolean checkArrayIndexForWriting(int index) {
		this.index = index;
		// Allows an index equal to the list size, so with 3 arrays the indexes 0 to 3 pass, and 3
		// appends a new array in evaluationFinished.
		if (index < 0 || index > readVariables.size()) // can have an index one larger
			return false; // since an array data may be added
		return true;
	}

	@Override
	public boolean setType(Class<?> type) {
		this.type = type;
		return true;
	}

	@Override
	public boolean setDimensions(Dimensions dims) {
		if (dimsFixed) {
			if (!ValueSpec.sameDimensions(dims, dimensions))
				return false;
		}
		dimensions = dims;
		return true;
	}

	@Override
	public void keepCurrentValues() {
		// this case will come up when using previous index reference within same
		// assignment as writing to this array
		keepValues = true;
	}

	@Override
	public boolean allocStorage() {
		// Unless keepCurrentValues was called, an existing slot is emptied before the rewrite.
		// With keepValues set, the old array stays readable while the same assignment reads it.
		if (!keepValues && checkArrayIndexForReading(index)) {
			readVariables.set(index, null); // already existed, recreate
		}
		Dimensions dims;
		// With no dimensions set, storage falls back to Dimensions(1).
		if (dimensions == null)
			dims = new Dimensions(1);
		else
			dims = new Dimensions(dimensions);
		// Types are compared by identity against primitive classes and a few object classes; any
		// other type, including null, makes allocation fail.
		if (type == Byte.TYPE) {
			writeVariable = new TemporaryVariable.ByteWriteVariable(dims);
		} else if (type == Short.TYPE) {
			writeVariable = new TemporaryVariable.ShortWriteVariable(dims);
		} else if (type == Integer.TYPE) {
			writeVariable = new TemporaryVariable.IntegerWriteVariable(dims);
		} else if (type == Long.TYPE) {
			writeVariable = new TemporaryVariable.LongWriteVariable(dims);
		} else if (type == Float.TYPE) {
			writeVariable = new TemporaryVariable.FloatWriteVariable(dims);
		} else if (type == Double.TYPE) {
			writeVariable = new TemporaryVariable.DoubleWriteVariable(dims);
		} else if (type == String.class) {
			writeVariable = new TemporaryVariable.StringWriteVariable(dims);
		} else if (type == PointFloat2.class) {
			writeVariable = new TemporaryVariable.PointFloat2WriteVariable(dims);
		} else if (type == PointFloat3.class) {
			writeVariable = new TemporaryVariable.PointFloat3WriteVariable(dims);
		} else if (type == Color.class) {
			writeVariable = new TemporaryVariable.ColorWriteVariable(dims);
		} else if (type == Date.class) {
			writeVariable = new TemporaryVariable.DateWriteVariable(dims);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void evaluationFinished() {
		// Requires allocStorage to have run; the finished buffer is wrapped as a read variable and
		// the write buffer is dropped.
		writeVariable.applyNullMask();
		TemporaryVariable.ReadVariable newRVar = new TemporaryVariable.ReadVariable(writeVariable);
		writeVariable = null;
		// Replaces the array at the recorded index when it exists, otherwise appends, matching the
		// one-past-the-end index that checkArrayIndexForWriting allows. keepValues is reset so the
		// next write starts fresh.
		if (checkArrayIndexForReading(index))
			readVariables.set(index, newRVar);
		else
			readVariables.add(newRVar);
		keepValues = false;
	}

	@Override
	public boolean isReadable(int index) {
		return true; // can use the array variables afterwards
	}

	@Override
	public boolean isWriteable(int index) {
		return true;
	}

	@Override
	public boolean areDimsFixed() {
		return dimsFixed;
	}

	@Override
	public void setValue(int index, Value value) throws Exception {
		writeVariable.setValue(index, value);
	}

	@Override
	public Value getValue(int index1, int index2) throws Exception {
		// The first index picks the array, the second the element within it.
		return readVariables.get(index1).getValue(index2);
	}

	@Override
	public boolean checkArrayIndexForReading(int index) {
		if (index < 0 || index >= readVariables.size())
			return false;
		return true;
	}

	@Override
	public void cleanup() {
		readVariables.clear();
		writeVariable = null;
		type = null;
		index = 0;
		keepValues = false;
		dimensions = null;
		dimsFixed = false;
	}
}
