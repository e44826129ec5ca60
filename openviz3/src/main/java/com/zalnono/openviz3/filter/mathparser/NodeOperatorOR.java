package com.zalnono.openviz3.filter.mathparser;

/**
 * All incoming operands just have to be Null or be able to be converted to
 * integer.
 * 
 * If any operand is Null, return zero.
 *
 */

class NodeOperatorOR extends NodeOpBin {
	private static final String copyright = "Copyright 1997-2012 Example Corp";

	NodeOperatorOR(int id) {
		super(id);
	}

	NodeOperatorOR(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}

	// --------------------------------------------

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		int numOperands = getNumOperands();
		
		ValueSpec pvs = jjtGetChild(0).evaluateValueSpec();
		if (pvs.isNumber() || pvs.isNull()) {
			for (int ii = 1; ii < numOperands; ii++) {
				ValueSpec cvs = jjtGetChild(ii).evaluateValueSpec();
				try {
					pvs.unifyWith(cvs);
				}
				catch (Exception ex) {
					// Operator ii-1 sits between operands ii-1 and ii, so errors are reported
					// against the operator before the bad operand.
					throw new Exception(operatorErrorPrefix(ii-1) + 
							"right hand operand is not a number");
				}
			}
		}
		else throw new Exception(operatorErrorPrefix(0) + "left hand operand is not a number"); 
		
		// The result is always 0 or 1, so the type is forced to Integer whatever the operand types
		// were.
		pvs.setType(Integer.class);  // result is int
		return pvs;
	}
	
	// ----------------------------------------------

	@Override
	public Value evaluate(int vertexIndex) throws Exception {
		int numChildren = getNumOperands();
		boolean thisIsTrue = false;
		// There is no short-circuit. Every operand is evaluated, so a Null after a nonzero operand
		// still gives 0: operands 1 and Null give 0.
		for (int ii = 0; ii < numChildren; ii++) {
			Value cval2 = jjtGetChild(ii).evaluate(vertexIndex);		
			if (cval2.isNull()) return new Value(0);	// a Null operand gives zero	
			if (cval2.getInt() != 0) thisIsTrue = true;
		}
		return thisIsTrue ? new Value(1) : new Value(0);
	}
}
