/*
 * Holds one intermediate result of an evaluation, with a write phase followed by a read phase.
 * setType and setDimensions configure the variable, then allocStorage builds a typed WriteVariable
 * that setValue fills by index, marking nulls in a NullMask created on first use.
 * evaluationFinished attaches that mask and replaces the writer with a ReadVariable, which
 * getValue reads from. If keepCurrentValues is called before allocStorage, the previous
 * ReadVariable stays in place, so earlier results can still be read while new ones are written.
 * cleanup returns every field to its unconfigured state.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArray;

import java.awt.Color;
import java.util.Date;

/**
 * A variable that is always readable and writable and whose dimensions are not fixed; its storage
 * is rebuilt on each allocStorage call.
 */
class TemporaryVariable implements VariableInterface {
	private final static String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	/**
	 * Numeric kinds are matched by their primitive TYPE (for example Integer.TYPE), and String,
	 * PointFloat2, PointFloat3, Color and Date by their class; any other value makes allocStorage
	 * return false.
	 */
	Class<?> type;
	/**
	 * Null stands for a single value: allocStorage then allocates with new Dimensions(1).
	 */
	Dimensions dimensions;

	/**
	 * Set by allocStorage and cleared by evaluationFinished, so setValue works only between those
	 * two calls.
	 */
	WriteVariable writeVariable = null;
	/**
	 * Set by evaluationFinished; it survives the next allocStorage only if keepCurrentValues was
	 * called first.
	 */
	ReadVariable readVariable = null;
	/**
	 * Used once by the next allocStorage, then reset by evaluationFinished and cleanup.
	 */
	boolean valuesKept = false;

	@Override
	public boolean isReadable() {
		return true;
	}

	@Override
	public boolean isWriteable() {
		return true;
	}

	@Override
	public boolean areDimsFixed() {
		return false;
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	@Override
	public boolean setType(Class<?> type) {
		// No check is made here; an unsupported class shows up only when allocStorage returns
		// false.
		this.type = type;
		return true;
	}

	@Override
	public Dimensions getDimensions() {
		return this.dimensions;
	}

	@Override
	public boolean setDimensions(Dimensions dims) {
		this.dimensions = dims;

		return true;
	}

	@Override
	public void keepCurrentValues() {
		// Keeps allocStorage from dropping readVariable, so getValue keeps returning the last
		// finished results during the next write phase.
		this.valuesKept = true;
	}

	@Override
	public boolean allocStorage() {
		// Without the keep flag the old results are dropped, so getValue cannot return values from
		// the previous evaluation.
		if (!this.valuesKept) {
			this.readVariable = null;
		}

		// A null dimensions field gives a one-element shape, which makes the variable a single
		// value that getValue returns for every index.
		Dimensions dims;
		if (this.dimensions == null)
			dims = new Dimensions(1);
		else
			dims = new Dimensions(this.dimensions);

		try {
			// Example: a type of Integer.TYPE gives an IntegerWriteVariable, but a boxed
			// Integer.class matches no branch, reaches the internal error and makes this method
			// return false.
			if (this.type == Byte.TYPE)
				this.writeVariable = new ByteWriteVariable(dims);
			else if (this.type == Short.TYPE)
				this.writeVariable = new ShortWriteVariable(dims);
			else if (this.type == Integer.TYPE)
				this.writeVariable = new IntegerWriteVariable(dims);
			else if (this.type == Long.TYPE)
				this.writeVariable = new LongWriteVariable(dims);
			else if (this.type == Float.TYPE)
				this.writeVariable = new FloatWriteVariable(dims);
			else if (this.type == Double.TYPE)
				this.writeVariable = new DoubleWriteVariable(dims);
			else if (this.type == String.class)
				this.writeVariable = new StringWriteVariable(dims);
			else if (this.type == PointFloat2.class)
				this.writeVariable = new PointFloat2WriteVariable(dims);
			else if (this.type == PointFloat3.class)
				this.writeVariable = new PointFloat3WriteVariable(dims);
			else if (this.type == Color.class)
				this.writeVariable = new ColorWriteVariable(dims);
			else if (this.type == Date.class)
				this.writeVariable = new DateWriteVariable(dims);
			else
				throw new Exception("internal error");
		} catch (Exception e) {
			// Any failure, including one thrown while building the array, is reported as false,
			// and writeVariable keeps its earlier value.
			return false;
		}

		return true;
	}

	@Override
	public void setValue(int index, Value value) throws Exception {
		// Requires a successful allocStorage; index is the flat element position passed straight
		// to the typed array.
		this.writeVariable.setValue(index, value);
	}

	/**
	 * Needs a readVariable, so it works only after evaluationFinished or with kept values.
	 * Example: for a result with one value, getValue(7) reads element 0.
	 */
	@Override
	public Value getValue(int index) throws Exception {
		// a single stored value is returned for every index
		if (this.readVariable.getNumValues() == 1)
			index = 0;

		return this.readVariable.getValue(index);
	}

	@Override
	public void evaluationFinished() {
		// The mask must be put on the data array first, because the ReadVariable constructor reads
		// the mask from the data array only once, when it is built.
		this.writeVariable.applyNullMask();
		this.readVariable = new ReadVariable(this.writeVariable);
		// Dropping the writer ends the write phase, and clearing the flag means the next
		// allocStorage discards these results unless keepCurrentValues is called again.
		this.writeVariable = null;
		this.valuesKept = false;
	}

	@Override
	public void cleanup() {
		// After this, allocStorage returns false until setType is called again, since a null type
		// matches no branch.
		this.writeVariable = null;
		this.readVariable = null;
		this.valuesKept = false;
		this.type = null;
		this.dimensions = null;
	}

	/**
	 * Wraps a newly allocated typed Array in a DataArray; each subclass writes values of one type
	 * and builds a NullMask only when the first null arrives.
	 */
	static abstract class WriteVariable {
		protected DataArray _dataArray;
		protected NullMask _nullMask;

		WriteVariable(Array valueArray) {
			_dataArray = new DataArray(valueArray);
			_nullMask = null;
		}

		Dimensions getDimensions() {
			return _dataArray.getDimensions();
		}

		Class<?> getDataClass() {
			return _dataArray.getDataClass();
		}

		DataArray getDataArray() {
			return _dataArray;
		}

		abstract void setValue(int i, Value value) throws Exception;

		/**
		 * A variable that never received a null leaves the data array without a mask.
		 */
		void applyNullMask() {
			if (_nullMask != null)
				_dataArray.setNullMask(_nullMask);
		}
	}

	static class ByteWriteVariable extends WriteVariable {
		/**
		 * Java runs this field initializer after the super constructor returns, so _dataArray
		 * already holds the ArrayByte passed in and the cast holds.
		 */
		ArrayByte byteArray = (ArrayByte) this._dataArray.getValues();

		ByteWriteVariable(Dimensions dims) {
			super(new ArrayByte(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			// Nulls are tested first because getByte throws on a null Value; a null entry only
			// sets the mask bit and leaves the array slot at whatever it already held.
			if (value.isNull()) {
				if (this._nullMask == null) {
					// The mask is sized from the array's dimensions, so a mask bit exists for
					// every index the array accepts.
					this._nullMask = new NullMask(this.byteArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.byteArray.setValue(i, value.getByte());
		}
	}

	/**
	 * Same pattern as the byte variant, converting each non-null Value with getShort.
	 */
	static class ShortWriteVariable extends WriteVariable {
		ArrayShort shortArray = (ArrayShort) this._dataArray.getValues();

		ShortWriteVariable(Dimensions dims) {
			super(new ArrayShort(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.shortArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.shortArray.setValue(i, value.getShort());
		}
	}

	/**
	 * Same pattern, storing int values from getInt.
	 */
	static class IntegerWriteVariable extends WriteVariable {
		ArrayInt intArray = (ArrayInt) this._dataArray.getValues();

		IntegerWriteVariable(Dimensions dims) {
			super(new ArrayInt(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.intArray.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.intArray.setValue(i, value.getInt());
		}
	}

	/**
	 * Same pattern, storing long values from getLong.
	 */
	static class LongWriteVariable extends WriteVariable {
		ArrayLong longArray = (ArrayLong) this._dataArray.getValues();

		LongWriteVariable(Dimensions dims) {
			super(new ArrayLong(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.longArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.longArray.setValue(i, value.getLong());
		}
	}

	/**
	 * Same pattern, storing float values from getFloat.
	 */
	static class FloatWriteVariable extends WriteVariable {
		ArrayFloat floatArray = (ArrayFloat) this._dataArray.getValues();

		FloatWriteVariable(Dimensions dims) {
			super(new ArrayFloat(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.floatArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.floatArray.setValue(i, value.getFloat());
		}
	}

	/**
	 * Same pattern, storing double values from getDouble.
	 */
	static class DoubleWriteVariable extends WriteVariable {
		ArrayDouble doubleArray = (ArrayDouble) this._dataArray.getValues();

		DoubleWriteVariable(Dimensions dims) {
			super(new ArrayDouble(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.doubleArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.doubleArray.setValue(i, value.getDouble());
		}
	}

	/**
	 * Accepts only values whose class is PointFloat2, because getPointFloat2 throws for any other
	 * kind.
	 */
	static class PointFloat2WriteVariable extends WriteVariable {
		ArrayPointFloat2 pointFloat2Array = (ArrayPointFloat2) this._dataArray
				.getValues();

		PointFloat2WriteVariable(Dimensions dims) {
			super(new ArrayPointFloat2(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(
							this.pointFloat2Array.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.pointFloat2Array.setValue(i, value.getPointFloat2());
		}
	}

	/**
	 * Accepts PointFloat3 values and also PointFloat2 values, which getPointFloat3 turns into
	 * PointFloat3.
	 */
	static class PointFloat3WriteVariable extends WriteVariable {
		ArrayPointFloat3 pointFloat3Array = (ArrayPointFloat3) this._dataArray
				.getValues();

		PointFloat3WriteVariable(Dimensions dims) {
			super(new ArrayPointFloat3(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(
							this.pointFloat3Array.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.pointFloat3Array.setValue(i, value.getPointFloat3());
		}
	}

	/**
	 * getString returns text for numbers and for the object kinds too, so a numeric result can be
	 * written into a String variable.
	 */
	static class StringWriteVariable extends WriteVariable {
		ArrayString stringArray = (ArrayString) this._dataArray.getValues();

		StringWriteVariable(Dimensions dims) {
			super(new ArrayString(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(this.stringArray
							.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.stringArray.setValue(i, value.getString());
		}
	}

	/**
	 * Only Color values are accepted, because getColor throws ParseException for every other kind.
	 */
	static class ColorWriteVariable extends WriteVariable {
		ArrayColor colorArray = (ArrayColor) this._dataArray.getValues();

		ColorWriteVariable(Dimensions dims) {
			super(new ArrayColor(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(
							this.colorArray.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.colorArray.setValue(i, value.getColor());
		}
	}

	/**
	 * Only Date values are accepted; getDate throws for anything else, a null Value included, but
	 * the null check here runs first.
	 */
	static class DateWriteVariable extends WriteVariable {
		ArrayDate dateArray = (ArrayDate) this._dataArray.getValues();

		DateWriteVariable(Dimensions dims) {
			super(new ArrayDate(dims));
		}

		@Override
		void setValue(int i, Value value) throws Exception {
			if (value.isNull()) {
				if (this._nullMask == null) {
					this._nullMask = new NullMask(
							this.dateArray.getDimensions());
				}

				this._nullMask.setNull(i, true);
			} else
				this.dateArray.setValue(i, value.getDate());
		}
	}

	/**
	 * Read-side view that keeps the data array, a typed view of its values and its null mask, all
	 * taken once at construction.
	 */
	static class ReadVariable {
		protected IDataArray _dataArray;
		protected Array _valueArray;
		protected NullMask _nullMask;

		/**
		 * Lets any IDataArray be read through the same typed getters used for results from a
		 * WriteVariable.
		 */
		ReadVariable(IDataArray dataArray) {
			_dataArray = dataArray;

			loadValueArray();
		}

		ReadVariable(WriteVariable writeVar) {
			_dataArray = writeVar.getDataArray();

			loadValueArray();
		}

		/**
		 * The mask reference is read here only, so a mask set on the data array after construction
		 * is not seen.
		 */
		void loadValueArray() {
			Array values = _dataArray.getValues();

			_nullMask = _dataArray.getNullMask();

			_valueArray = null;

			// A null value array, or a data class outside the listed kinds, leaves _valueArray
			// null; a later typed getter then has nothing to read.
			if (values != null) {
				if (this.getDataClass() == Byte.TYPE) {
					_valueArray = new ArrayByte(values);
				} else if (this.getDataClass() == Short.TYPE) {
					_valueArray = new ArrayShort(values);
				} else if (this.getDataClass() == Integer.TYPE) {
					_valueArray = new ArrayInt(values);
				} else if (this.getDataClass() == Long.TYPE) {
					_valueArray = new ArrayLong(values);
				} else if (this.getDataClass() == Float.TYPE) {
					_valueArray = new ArrayFloat(values);
				} else if (this.getDataClass() == Double.TYPE) {
					_valueArray = new ArrayDouble(values);
				} else if (this.getDataClass() == String.class) {
					_valueArray = new ArrayString(values);
				} else if (this.getDataClass() == PointFloat2.class) {
					_valueArray = new ArrayPointFloat2(values);
				} else if (this.getDataClass() == PointFloat3.class) {
					_valueArray = new ArrayPointFloat3(values);
				} else if (this.getDataClass() == Color.class) {
					_valueArray = new ArrayColor(values);
				} else if (this.getDataClass() == Date.class) {
					_valueArray = new ArrayDate(values);
				}
			}
		}

		/**
		 * getValue in the enclosing class compares this count with 1 to decide whether to return
		 * element 0 for every index.
		 */
		int getNumValues() {
			return _dataArray.getNumValues();
		}

		Dimensions getDimensions() {
			return _dataArray.getDimensions();
		}

		Class<?> getDataClass() {
			return _dataArray.getDataClass();
		}

		IDataArray getDataArray() {
			return _dataArray;
		}

		/**
		 * Picks the typed getter from the data class, using the same type list as allocStorage, so
		 * any class written there can be read here.
		 */
		Value getValue(int index) throws Exception {
			if (this.getDataClass() == Byte.TYPE)
				return getByteValue(index);
			else if (this.getDataClass() == Short.TYPE)
				return getShortValue(index);
			else if (this.getDataClass() == Integer.TYPE)
				return getIntValue(index);
			else if (this.getDataClass() == Long.TYPE)
				return getLongValue(index);
			else if (this.getDataClass() == Float.TYPE)
				return getFloatValue(index);
			else if (this.getDataClass() == Double.TYPE)
				return getDoubleValue(index);
			else if (this.getDataClass() == String.class)
				return getStringValue(index);
			else if (this.getDataClass() == PointFloat2.class)
				return getPointFloat2Value(index);
			else if (this.getDataClass() == PointFloat3.class)
				return getPointFloat3Value(index);
			else if (this.getDataClass() == Color.class)
				return getColorValue(index);
			else if (this.getDataClass() == Date.class)
				return getDateValue(index);
			else
				throw new Exception("internal error");
		}

		Value getByteValue(int index) throws Exception {
			// The mask bit is checked before the array is read, so a null entry yields a null
			// Value whatever the slot holds.
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			byte value = ((ArrayByte) this._valueArray).getValue(index);

			return new Value(value);
		}

		Value getShortValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			short value = ((ArrayShort) this._valueArray).getValue(index);

			return new Value(value);
		}

		Value getIntValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			int value = ((ArrayInt) this._valueArray).getValue(index);

			return new Value(value);
		}

		Value getLongValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			long value = ((ArrayLong) this._valueArray).getValue(index);

			return new Value(value);
		}

		Value getFloatValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			float value = ((ArrayFloat) this._valueArray).getValue(index);

			return new Value(value);
		}

		Value getDoubleValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			double value = ((ArrayDouble) this._valueArray).getValue(index);

			return new Value(value);
		}

		/**
		 * Besides the mask, a null String element also gives a null Value; the object-type getters
		 * below follow the same rule.
		 */
		Value getStringValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			String value = ((ArrayString) this._valueArray).getValue(index);

			if (value == null)
				return new Value();

			return new Value(value);
		}

		/**
		 * A null array element counts as null even when no mask exists.
		 */
		Value getPointFloat2Value(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			PointFloat2 value = ((ArrayPointFloat2) this._valueArray)
					.getValue(index);

			if (value == null)
				return new Value();

			return new Value(value);
		}

		Value getPointFloat3Value(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			PointFloat3 value = ((ArrayPointFloat3) this._valueArray)
					.getValue(index);

			if (value == null)
				return new Value();

			return new Value(value);
		}

		/**
		 * The returned Value builds a new Color from this one's RGB.
		 */
		Value getColorValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			Color value = ((ArrayColor) this._valueArray).getValue(index);

			if (value == null)
				return new Value();

			return new Value(value);
		}

		/**
		 * The returned Value builds a new Date from this one's time.
		 */
		Value getDateValue(int index) throws Exception {
			if ((this._nullMask != null) && this._nullMask.getNull(index))
				return new Value();

			Date value = ((ArrayDate) this._valueArray).getValue(index);

			if (value == null)
				return new Value();

			return new Value(value);
		}
	}
}
