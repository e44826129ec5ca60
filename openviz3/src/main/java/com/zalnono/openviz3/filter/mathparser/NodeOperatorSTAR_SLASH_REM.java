/*
 * Evaluates a chain of multiply, divide and remainder operators over numeric operands.
 * evaluateValueSpec unifies the operand types left to right and stores the result in valueClass,
 * which evaluate then uses to pick one typed loop. Each loop evaluates the children for the vertex
 * and folds them left to right, reading the operator between operands ii-1 and ii from
 * _tokens.get(ii-1). A Null operand makes the result Null. The integer types reject division by
 * zero, but the float types do not.
 */
package com.zalnono.openviz3.filter.mathparser;

/**
 * Operands must be numeric
 * Subsequent operands must match this
 *
 */

class NodeOperatorSTAR_SLASH_REM extends NodeOpBin {
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	NodeOperatorSTAR_SLASH_REM(int id) {
		super(id);
	}

	NodeOperatorSTAR_SLASH_REM(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}
	
	// --------------------------------------------

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		int numOperands = getNumOperands();
		
		// Only numbers or Null pass this check; strings, points, Dates and Colors are rejected.
		ValueSpec pvs = jjtGetChild(0).evaluateValueSpec();
		if (pvs.isNumber() || pvs.isNull()) {
		}
		else {
			throw new Exception(operatorErrorPrefix(0) + 
				"first operand is not a number");	
		}
		for (int ii = 1; ii < numOperands; ii++) {
			ValueSpec cvs = jjtGetChild(ii).evaluateValueSpec();
			try {
				pvs.unifyWith(cvs);	// error if differ
			}
			catch (Exception ex) {
				// Whatever unifyWith reports, the message blames the right-hand operand of
				// operator ii-1.
				throw new Exception(operatorErrorPrefix(ii-1) + 
						"second operand is not a number");				
			}
			// After the type unifies to Null the remaining operands are skipped, and evaluate
			// returns Null without evaluating any child.
			if (pvs.isNull()) break;
		}
		
		// This must run before evaluate, which throws an internal error on any valueClass it does
		// not handle.
		valueClass = pvs.getType();
		return pvs;
	}
	
	// ----------------------------------------------

	@Override
	public Value evaluate(int vertexIndex) throws Exception {
		if (valueClass == Byte.class) return evaluateByte(vertexIndex);
		else if (valueClass == Short.class) return evaluateShort(vertexIndex);
		else if (valueClass == Integer.class) return evaluateInt(vertexIndex);
		else if (valueClass == Long.class) return evaluateLong(vertexIndex);
		else if (valueClass == Float.class) return evaluateFloat(vertexIndex);
		else if (valueClass == Double.class) return evaluateDouble(vertexIndex);
		else if (valueClass == Null.class) return new Value();
		else throw new Exception("internal error");
	}

	/**
	 * Folds left to right: with int operands 12, 5 and 4, the chain 12 * 5 / 4 gives 60 / 4 = 15,
	 * but 12 / 5 * 4 gives 2 * 4 = 8, because each integer division truncates.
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
			// Compound assignment narrows the result to byte, so 16 * 16 wraps to 0.
			case 34: result *= cval; break; 	// star
			case 37: result %= cval; break;	// remainder
			// A zero divisor is reported as an error naming this operator, rather than reaching
			// the ArithmeticException that Java would throw.
			case 36: if (cval == 0) { 	// slash
				throw new Exception(operatorErrorPrefix(ii-1) + "integer division by zero"); 
			} 
			else result /= cval; break;
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

	// -------------------------------------------------------------
	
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
			// Short products wrap the same way: 256 * 256 gives 0.
			case 34: result *= cval; break; 	// star
			case 37: result %= cval; break;	// remainder
			case 36: if (cval == 0) { 	// slash
				throw new Exception(operatorErrorPrefix(ii-1) + "integer division by zero"); 
			} 
			else result /= cval; break;
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

	// -------------------------------------------------------------

	private Value evaluateInt(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		int result = cval1.getInt();	// start with first value
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			int cval = cval2.getInt();
			Token kk = _tokens.get(ii-1);	// get the operator
			switch(kk.kind) {
			case 34: result *= cval; break; 	// star
			case 37: result %= cval; break;	// remainder
			case 36: if (cval == 0) { 	// slash
				throw new Exception(operatorErrorPrefix(ii-1) + "integer division by zero"); 
			} 
			else result /= cval; break;
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

	// -------------------------------------------------------------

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
			case 34: result *= cval; break; 	// star
			case 37: result %= cval; break;	// remainder
			case 36: if (cval == 0L) { 	// slash
				throw new Exception(operatorErrorPrefix(ii-1) + "integer division by zero"); 
			} 
			else result /= cval; break;
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

	// -------------------------------------------------------------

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
			case 34: result *= cval; break; 	// star
			case 37: result %= cval; break;	// remainder
			// Float division by zero is not checked. IEEE rules give Infinity, or NaN for 0 / 0.
			case 36: result /= cval; break;	// slash
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

	// -------------------------------------------------------------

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
			case 34: result *= cval; break; 	// star
			// The double remainder also keeps the sign of the dividend: -7.5 % 2 gives -1.5.
			case 37: result %= cval; break;	// remainder
			case 36: result /= cval; break;	// slash
			default: throw new Exception("internal error");
			}			
		}
		return new Value(result);
	}

}
