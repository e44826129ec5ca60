/*
 * Evaluates a chain of power operators on numeric operands and returns a double unless an operand
 * is Null. evaluateValueSpec only checks and unifies the operand types. evaluate does not read
 * valueClass; it converts every operand with getDouble.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeOperatorPOWER extends NodeOpBin {
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	NodeOperatorPOWER(int id) {
		super(id);
	}

	NodeOperatorPOWER(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}
	
	// --------------------------------------------

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		int numOperands = getNumOperands();
		ValueSpec pvs = jjtGetChild(0).evaluateValueSpec();
		// As with the other operators, a Null first operand is accepted and makes the result Null.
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
				throw new Exception(operatorErrorPrefix(ii-1) + 
						"second operand is not a number");				
			}
			if (pvs.isNull()) break;
		}
		// Whatever numeric type the operands unify to, pow works on doubles, so the spec is
		// switched to Double.
		if (!pvs.isNull()) pvs.setType(Double.class);	// result of pow is a double 
		return pvs;
	}
	
	// ----------------------------------------------

	@Override
	public Value evaluate(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		
		Value cval1 = jjtGetChild(0).evaluate(vertexIndex);
		if (cval1.isNull()) return cval1;
		// The chain is folded left to right: operands 2, 3, 2 give pow(pow(2, 3), 2) = 64, not 2
		// to the 9th = 512.
		double result = cval1.getDouble();	
		for (int ii = 1; ii < numChildren; ii++) {			
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);
			if (cval2.isNull()) return cval2;
			result = Math.pow(result, cval2.getDouble());
		}
		return new Value(result);
	}
}
