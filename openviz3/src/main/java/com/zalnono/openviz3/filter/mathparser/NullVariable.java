/*
 * Read-only variable that returns the same empty Value for every index and reports Null as its
 * type and no dimensions. It refuses type, dimension and storage changes by returning false, and
 * throws on any write. Its keep, finish and cleanup hooks do nothing.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

public class NullVariable
	implements VariableInterface {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	Value nullValue = new Value();

	public NullVariable() {
	}

	@Override
	public Class<Null> getType() {
		return Null.class;
	}

	@Override
	public boolean setType(Class<?> type) {
		return false;
	}

	@Override
	public Dimensions getDimensions() {
		return null;
	}

	@Override
	public boolean setDimensions(Dimensions dims) {
		return false;
	}

	@Override
	public void keepCurrentValues() {
	}

	@Override
	public boolean allocStorage() {
		return false;
	}

	@Override
	public void evaluationFinished() {
	}

	@Override
	public boolean isReadable() {
		return true;
	}

	@Override
	public boolean isWriteable() {
		return false;
	}

	@Override
	public boolean areDimsFixed() {
		return false;
	}

	@Override
	public void setValue(int index, Value value) throws Exception {
		throw new Exception("the null variable is read only");
	}

	@Override
	public Value getValue(int index) throws Exception {
		// The index is ignored; every read shares one Value instance.
		return nullValue;
	}

	@Override
	public void cleanup() {
	}
}
