/*
 * Evaluates a chain of plus and minus operators over numbers, 2D or 3D float points, or strings.
 * evaluateValueSpec must run first: it unifies the operand types left to right, rejects Dates,
 * Colors and string subtraction, and stores the unified type in valueClass. evaluate then uses
 * valueClass to pick one typed loop. That loop evaluates each child for the given vertex and folds
 * the results left to right, reading the operator between operands ii-1 and ii from
 * _tokens.get(ii-1). A Null operand, whether met during type checking or during evaluation, makes
 * the whole result Null.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * First operand must be numeric, string, or vector
 * Subsequent operands must match this (except that yet another string
 * can be PLUS'd to the first)
 *
 */

class NodeOperatorPLUS_MINUS extends NodeOpBin {
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	NodeOperatorPLUS_MINUS(int id) {
		super(id);
	}

	NodeOperatorPLUS_MINUS(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}
	
	// --------------------------------------------

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		// Operand types are unified left to right. The unified type sets valueClass, which picks
		// the evaluate branch.
		int numOperands = getNumOperands();
		ValueSpec pvs = jjtGetChild(0).evaluateValueSpec();
		// The empty branch means the first operand is accepted; only the else branch acts, so a
		// point or a string may start the chain but a Date or Color may not.
		if (pvs.isNumber() || pvs.isPoint() || pvs.isString() || pvs.isNull()) {
		}
		else {
			throw new Exception(operatorErrorPrefix(0) + 
					"first operand is not a number or a vector, cannot operate on Dates or Colors");
		}
		for (int ii = 1; ii < numOperands; ii++) {
			ValueSpec cvs = jjtGetChild(ii).evaluateValueSpec();
			try {
				pvs.unifyWith(cvs);	// error if differ or are not numbers or vectors
			}
			catch (Exception ex) {
				// The error is charged to operator ii-1, the one just left of the failing operand,
				// and the message from unifyWith is appended to it.
				throw new Exception(operatorErrorPrefix(ii-1) + ex.getMessage());
			}

			// Once the unified type is Null the remaining operands are not type-checked, and
			// evaluate then returns Null without evaluating any child.
			if (pvs.isNull()) {
				break;
			}
			if (pvs.isNumber() || pvs.isPoint() || pvs.isString()) {
			}
			else {
				throw new Exception(operatorErrorPrefix(ii-1) + 
						"second operand is not a number or a vector, cannot operate on Dates or Colors");
			}
			
			// Strings may only be joined with plus. The check reads the operator just before
			// operand ii, so for "a" + "b" - "c" it passes at ii = 1 and fails at ii = 2 on the
			// minus.
			if (pvs.isString()) {
				Token kk = _tokens.get(ii-1);
				if (kk.kind == 33) {	// minus
					throw new Exception(operatorErrorPrefix(ii-1) + "cannot subtract string operands");
				}
			}
		}
		// valueClass must be set here before evaluate is called, because evaluate chooses its
		// branch from it and throws an internal error on any type it does not list.
		valueClass = pvs.getType();
		return pvs;
	}
	
	// ----------------------------------------------

	@Override
	public Value evaluate(int vertexIndex) throws Exception {
		// Each typed method evaluates all the children itself. The Null branch builds an empty
		// Value without evaluating any child.
		if (valueClass == Byte.class) return evaluateByte(vertexIndex);
		else if (valueClass == Short.class) return evaluateShort(vertexIndex);
		else if (valueClass == Integer.class) return evaluateInt(vertexIndex);
		else if (valueClass == Long.class) return evaluateLong(vertexIndex);
		else if (valueClass == Float.class) return evaluateFloat(vertexIndex);
		else if (valueClass == Double.class) return evaluateDouble(vertexIndex);
		else if (valueClass == PointFloat2.class) return evaluatePoint2(vertexIndex);
		else if (valueClass == PointFloat3.class) return evaluatePoint3(vertexIndex);
		else if (valueClass == String.class) return evaluateString(vertexIndex);
		else if (valueClass == Null.class) return new Value();
		else throw new Exception("internal error");
	}

	/**
	 * Folds left to right, so a - b + c with tokens [minus, plus] gives (a - b) + c. The first
	 * Null operand is returned at once, and later children are not evaluated.
	 */
	private Value evaluateByte(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		byte result = cval1.getByte();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			byte cval = cval2.getByte();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			// Compound assignment narrows the result back to byte, so sums wrap: 127 + 1 gives
			// -128.
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}
	
	// --------------------------------------------------

	private Value evaluateShort(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		short result = cval1.getShort();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			short cval = cval2.getShort();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			// Short results wrap the same way: 32767 + 1 gives -32768.
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluateInt(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		int result = cval1.getInt();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			int cval = cval2.getInt();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			// int overflow wraps without an error: 2147483647 + 1 gives -2147483648.
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluateLong(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		long result = cval1.getLong();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			long cval = cval2.getLong();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			// long overflow wraps silently too, as with the narrower integer types.
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluateFloat(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		float result = cval1.getFloat();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			float cval = cval2.getFloat();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			// Float sums follow IEEE rules, so an overflow gives Infinity rather than an error.
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluateDouble(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		double result = cval1.getDouble();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			double cval = cval2.getDouble();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			case 32: result += cval; break; 	// plus
			case 33: result -= cval; break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluatePoint2(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		// The sum is built on the point returned for the first operand, calling add or subtract on
		// it once for each later operand in order.
		PointFloat2 result = cval1.getPointFloat2();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			PointFloat2 cval = cval2.getPointFloat2();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			case 32: result.add(cval); break; 	// plus
			case 33: result.subtract(cval); break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// --------------------------------------------------

	private Value evaluatePoint3(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		PointFloat3 result = cval1.getPointFloat3();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			PointFloat3 cval = cval2.getPointFloat3();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			case 32: result.add(cval); break; 	// plus
			case 33: result.subtract(cval); break; 	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}

	// -----------------------------------------

	private Value evaluateString(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		// String results are built by concatenation in operand order. A minus here throws,
		// although evaluateValueSpec already rejects it once the unified type is a string.
		String result = cval1.getString();
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			String cval = cval2.getString();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			case 32: result = result.concat(cval); break; 	// plus
			case 33: throw new Exception("cannot subtract string values");	// minus
			default: throw new Exception("internal error");
			}
		}
		return new Value(result);
	}
}
