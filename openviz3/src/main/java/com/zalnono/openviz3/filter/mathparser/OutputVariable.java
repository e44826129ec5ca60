/*
 * Write-only result variable: setType and setDimensions record the target, allocStorage creates a
 * typed write buffer from them, setValue fills it, and evaluationFinished applies the buffer's
 * null mask. The filled data is read out through getDataArray, and cleanup clears type, buffer and
 * dimensions so the variable can be reused.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;

import java.awt.Color;
import java.util.Date;

public class OutputVariable
	implements VariableInterface {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	Class<?> type;
	Dimensions dimensions;
	boolean dimsFixed;

	// storage for output data
	TemporaryVariable.WriteVariable writeVariable = null;

	public OutputVariable() {
		dimensions = null;
		dimsFixed = false;
	}

	/** The variable's dimensions are fixed during processing. No changes can be made. */
	public void fixDimensions(Dimensions dims) {
		dimensions = dims;
		dimsFixed = true;
	}

	@Override
	public Class<?> getType() {
		// Reads the class from the write buffer, so allocStorage must have succeeded first.
		return writeVariable.getDataClass();
	}

	@Override
	public boolean setType(Class<?> type) {
		this.type = type;
		return true;
	}

	@Override
	public Dimensions getDimensions() {
		return dimensions;
	}

	@Override
	public boolean setDimensions(Dimensions dims) {
		// Once fixDimensions has been called, only dimensions matching the fixed ones are
		// accepted; otherwise any dimensions replace the current ones.
		if (dimsFixed) { // check
			if (!ValueSpec.sameDimensions(dims, dimensions))
				return false;
		}
		dimensions = dims;
		return true;
	}

	@Override
	public void keepCurrentValues() {
		; // not readable
	}

	@Override
	public boolean allocStorage() {
		Dimensions dims;
		// With no dimensions set, storage falls back to Dimensions(1).
		if (dimensions == null)
			dims = new Dimensions(1);
		else
			dims = new Dimensions(dimensions);
		try {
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
				// An unsupported or null type throws here, and the catch below turns this and any
				// constructor failure into a false return.
				throw new Exception("internal error");
			}
			return true;
		} catch (Exception ex) {
		}
		return false;
	}

	@Override
	public void evaluationFinished() {
		writeVariable.applyNullMask();
	}

	@Override
	public boolean isReadable() {
		return false; // cannot use this for other assignments
	}

	@Override
	public boolean isWriteable() {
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
	public Value getValue(int index) throws Exception {
		// Reads always fail, matching isReadable returning false, so NodeVariable rejects this
		// variable as an operand before any read is attempted.
		throw new Exception("variable is write only");
	}

	public DataArray getDataArray() {
		// Null until allocStorage succeeds.
		return writeVariable == null ? null : writeVariable.getDataArray();
	}

	@Override
	public void cleanup() {
		type = null;
		writeVariable = null;
		dimensions = null;
		dimsFixed = false;
	}
}
