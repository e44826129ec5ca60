package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Unary minus for numbers and 2D/3D float points. A Null operand is passed through unchanged.
 */
class NodeOperatorNEGATE extends NodeOpUnary {
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	NodeOperatorNEGATE(int id) {
		super(id);
	}

	NodeOperatorNEGATE(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}
	
	// --------------------------------------------

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		checkNumOperands();		
		ValueSpec spec = jjtGetChild(0).evaluateValueSpec();		
		if (!spec.isNumber() && !spec.isPoint() && !spec.isNull()) {
			throw new Exception(errorPrefix() + "cannot operate on Strings, Dates or Colors");
		}
		// evaluate checks every operand against valueClass, so this method must run first.
		valueClass = spec.getType();
		return spec;
	}
	
	// ----------------------------------------------

	@Override
	public Value evaluate(int vertexIndex) throws Exception {
		Value operand = jjtGetChild(0).evaluate(vertexIndex);
		Class type = operand.getType();
		if (type == Null.class) return operand;
		if (!type.equals(valueClass)) {
			// This should never happen
			throw new Exception(errorPrefix() + "expecting a value of type " + 
					valueClass.getName() + " not " + type.getName());
		}
		
		// In Java, negating a byte or short yields an int, so these two branches cast the result back
		// to the operand's type. Negating a type's MIN_VALUE wraps back to the same value.
		if      (type == Byte.class) { return new Value((byte) -operand.getByte()); }
		else if (type == Short.class) { return new Value((short) -operand.getShort()); }
		else if (type == Integer.class) { return new Value(-operand.getInt()); }
		else if (type == Long.class) { return new Value(-operand.getLong()); }
		else if (type == Float.class) { return new Value(-operand.getFloat()); }
		else if (type == Double.class) { return new Value(-operand.getDouble()); }
		else if (type == PointFloat2.class) { return negatePoint2(operand); }
		else if (type == PointFloat3.class) { return negatePoint3(operand); }
		else throw new Exception(errorPrefix() + "internal error");
	}
	
	// --------------------------------------------------------
	
	private Value negatePoint3(Value operand) throws Exception {
		PointFloat3 pt = operand.getPointFloat3();
		// Negation scales every component by -1 in place on pt.
		pt.multiply(-1.0f);
		return new Value(pt);
	}

	private Value negatePoint2(Value operand) throws Exception {
		PointFloat2 pt = operand.getPointFloat2();
		pt.multiply(-1.0f);
		return new Value(pt);
	}
}
