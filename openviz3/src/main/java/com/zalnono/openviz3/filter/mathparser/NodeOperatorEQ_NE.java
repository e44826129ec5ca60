/*
 * Tests two operands for equality or inequality at each offset, giving an Integer 0 or 1.
 * evaluateValueSpec unifies the operand specs and keeps the unified element type in valueClass, so
 * it must run before evaluate. evaluate handles nulls first, then routes each pair of values to a
 * helper chosen by that type. In every helper token.kind sets the sense: 28 gives 1 on equality,
 * 31 gives 1 on difference, and any other kind throws.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.util.Date;

class NodeOperatorEQ_NE extends NodeOpBinSingle {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	NodeOperatorEQ_NE(int id) {
		super(id);
	}

	NodeOperatorEQ_NE(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	/**
	 * Unification errors keep their own message behind this operator's prefix. Operands are not
	 * required to be numbers, which is what lets the String, point, Color and Date branches of
	 * evaluate be reached.
	 */
	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		checkNumOperands();
		ValueSpec vs0 = jjtGetChild(0).evaluateValueSpec();
		ValueSpec vs1 = jjtGetChild(1).evaluateValueSpec();
		try {
			vs0.unifyWith(vs1);	// even in eq_ne operator, we still use unifyWith since it unify their variable element types
		} catch (Exception e) {
			throw new Exception(errorPrefix() + e.getMessage());
		}
		// Captured before the type is overwritten with Integer. In the other order valueClass
		// would always be Integer, and two Strings would be sent to compareInts.
		valueClass = vs0.getType();

		// the comparison result is an int
		vs0.setType(Integer.class);
		return vs0;
	}


	@Override
	public Value evaluate(int offset) throws Exception {
		Value v0;
		Value v1;
		v0 = jjtGetChild(0).evaluate(offset);
		v1 = jjtGetChild(1).evaluate(offset);
		if (v0.isNull() || v1.isNull()) {	// special case for comparison with NULL
			return compareNulls(v0, v1);
		}

		// Wrapper types for primitives compare their primitive values with ==. String,
		// PointFloat2, PointFloat3, Color and Date go through equals, and any other unified type
		// throws.
		if (valueClass == java.lang.Byte.class) {
			return compareBytes(v0, v1);
		} else if (valueClass == java.lang.Short.class) {
			return compareShorts(v0, v1);
		} else if (valueClass == java.lang.Integer.class) {
			return compareInts(v0, v1);
		} else if (valueClass == java.lang.Long.class) {
			return compareLongs(v0, v1);
		} else if (valueClass == java.lang.Float.class) {
			return compareFloats(v0, v1);
		} else if (valueClass == java.lang.Double.class) {
			return compareDoubles(v0, v1);
		} else if (valueClass == java.lang.String.class) {
			return compareObjects(v0, v1);
		} else if (valueClass == PointFloat2.class) {
			return compareObjects(v0, v1);
		} else if (valueClass == PointFloat3.class) {
			return compareObjects(v0, v1);
		} else if (valueClass == Color.class) {
			return compareObjects(v0, v1);
		} else if (valueClass == Date.class) {
			return compareObjects(v0, v1);
		}
		else
			throw new Exception(errorPrefix() + "internal error");
	}


	/**
	 * With a null on either side, the operands count as equal only when both are null: NULL = 5
	 * gives 0, NULL <> 5 gives 1 and NULL = NULL gives 1.
	 */
	private Value compareNulls(Value v0, Value v1) throws Exception {
		int b;
		switch (token.kind) {
			case 31:	// not equal
				b = v0.isNull() && v1.isNull() ? 0 : 1;	// NULL<>NULL is false
				break;
			case 28:	// equal
				b = v0.isNull() && v1.isNull() ? 1 : 0;	// NULL=NULL is true
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(b);
	}


	/**
	 * Each typed helper reads both values through the getter matching valueClass, so the unified
	 * type decides how the values are compared. With valueClass Byte, both operands are read by
	 * getByte.
	 */
	private Value compareBytes(Value v0, Value v1) throws Exception {
		byte[] b = new byte[2];
		b[0] = v0.getByte();
		b[1] = v1.getByte();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	private Value compareShorts(Value v0, Value v1) throws Exception {
		short[] b = new short[2];
		b[0] = v0.getShort();
		b[1] = v1.getShort();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	private Value compareInts(Value v0, Value v1) throws Exception {
		int[] b = new int[2];
		b[0] = v0.getInt();
		b[1] = v1.getInt();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	private Value compareLongs(Value v0, Value v1) throws Exception {
		long[] b = new long[2];
		b[0] = v0.getLong();
		b[1] = v1.getLong();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	/**
	 * Primitive float == is used, so NaN never equals itself (NaN <> NaN gives 1), while 0.0 and
	 * -0.0 are equal. The double helper behaves the same way.
	 */
	private Value compareFloats(Value v0, Value v1) throws Exception {
		float[] b = new float[2];
		b[0] = v0.getFloat();
		b[1] = v1.getFloat();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	private Value compareDoubles(Value v0, Value v1) throws Exception {
		double[] b = new double[2];
		b[0] = v0.getDouble();
		b[1] = v1.getDouble();
		int i;
		switch (token.kind) {
			case 31:
				i = b[0] == b[1] ? 0 : 1;
				break;
			case 28:
				i = b[0] == b[1] ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}


	/**
	 * Reached only after evaluate has routed null Values to compareNulls. Equality is the left
	 * object's equals, so two Strings with the same characters give 1 for =.
	 */
	private Value compareObjects(Value v0, Value v1) throws Exception {
		Object[] b = new Object[2];
		b[0] = v0.getObject();
		b[1] = v1.getObject();
		boolean rel = b[0].equals(b[1]);
		int i;
		switch (token.kind) {
			case 31:
				i = rel ? 0 : 1;
				break;
			case 28:
				i = rel ? 1 : 0;
				break;
			default:
				throw new Exception(errorPrefix() + "internal error");
		}
		return new Value(i);
	}
}
